/*
 * Robolectric tests for the approval form and the node comment screen, run against the stub
 * backend. openForm answers the form-field request and opens ApprovalProcessActivity with the
 * extras a flow choice supplies, then waits until a field view built from the reply exists. The
 * form tests fill fields or leave them empty, then check whether "newaddv2" is sent and what it
 * carries. The comment tests check that an empty comment is refused on the device and that a
 * server refusal keeps the screen open.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.process.ProcessJson.WORKFLOW;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filling in an approval form, and commenting on an approval node. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFormScreensTest {

    /**
     * Supplies backend.server. Each test registers its answers before the activity's setup sends
     * the first request.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** As the flow chooser opens the form once a flow is picked. */
    private ApprovalProcessActivity openForm() throws Exception {
        backend.server.answer(WORKFLOW, "newformfieldv2", read("process", "form_fields"));
        // The id extra "21" reaches the server as formId, and processId 31 as flowid and flowId.
        // The other extras fill the header.
        Intent intent = new Intent().putExtra("id", "21").putExtra("fromId", 7).putExtra("title", "出差申请")
                .putExtra("workflowType", 1).putExtra("processId", 31).putExtra("name", "出差申请流程")
                .putExtra("content", "先部门后财务");
        final ApprovalProcessActivity activity = Robolectric.buildActivity(ApprovalProcessActivity.class, intent).setup().get();
        // View 5001 appears only after the fetched field rows have been turned into views, so
        // waiting for it means the form is ready to fill.
        BackendRule.idleUntil(() -> activity.findViewById(5001) != null);
        return activity;
    }

    @Test
    public void formShowsTheApplicantAndTheFlowsFieldsAndRefusesAnEmptyRequiredOne() throws Exception {
        ApprovalProcessActivity activity = openForm();

        BackendServer.Received asked = backend.server.lastRequest(WORKFLOW, "newformfieldv2");
        assertEquals("21", asked.param("formId"));
        assertEquals("31", asked.param("flowid"));
        // The applicant, department and flow name are read from views looked up by numeric id, and
        // they come from the reply and the name extra.
        assertEquals("张三", ((TextView) activity.findViewById(100500020)).getText().toString());
        assertEquals("工程部", ((TextView) activity.findViewById(100300020)).getText().toString());
        assertEquals("出差申请流程", ((TextView) activity.findViewById(10012693)).getText().toString());

        // Field 5001 is required and still empty, so saving shows the toast and nothing is posted.
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(WORKFLOW, "newaddv2"));
    }

    @Test
    public void aFilledFormIsSentWithTheApplicantAndTheAnswers() throws Exception {
        ApprovalProcessActivity activity = openForm();
        // Registered before the click, because the save is sent as soon as validation passes.
        backend.server.answer(WORKFLOW, "newaddv2", read("process", "ok"));
        ((EditText) activity.findViewById(5001)).setText("去上海见客户");
        activity.findViewById(R.id.contractsave_btn).performClick();

        BackendServer.Received sent = backend.server.awaitRequest(WORKFLOW, "newaddv2", 5000);
        assertNotNull(sent);
        assertEquals("21", sent.param("formId"));
        assertEquals("31", sent.param("flowId"));
        // Applicant and department travel in the form body, and the answers are packed into one
        // value string. The assertion message prints that string when the check fails.
        assertEquals("张三", sent.form.get("applyName"));
        assertEquals("工程部", sent.form.get("departmentName"));
        assertTrue(sent.form.get("value"), sent.form.get("value").contains("去上海见客户"));
    }

    @Test
    public void aMultiChoiceUntickedAgainIsClearedAndSentEmpty() throws Exception {
        // One multi-choice field (type 4): the row with labelId 5004 opens the dialog, and the
        // view 5003 shows the chosen names. checkNull 0 makes it optional, so submitting with it
        // cleared is allowed.
        backend.server.answer(WORKFLOW, "newformfieldv2", "{\"status\": 200, \"data\": {\"userName\": \"张三\", \"department\": \"工程部\","
                + " \"rows\": [{\"id\": 12, \"name\": \"交通方式\", \"type\": 4, \"checkNull\": 0, \"controlId\": 5003, \"labelId\": 5004,"
                + " \"typeStr\": \"请选择\", \"isShow\": 0, \"children\": [{\"chilId\": 7, \"chilName\": \"飞机\"}, {\"chilId\": 9, \"chilName\": \"高铁\"}]}]}}");
        backend.server.answer(WORKFLOW, "newaddv2", read("process", "ok"));
        final ApprovalProcessActivity activity = Robolectric.buildActivity(ApprovalProcessActivity.class,
                new Intent().putExtra("id", "21").putExtra("fromId", 7).putExtra("workflowType", 1).putExtra("processId", 31)).setup().get();
        BackendRule.idleUntil(() -> activity.findViewById(5004) != null);

        // In pass 0 the first choice starts unchecked and the tap checks it, so the label shows
        // the choice. In pass 1 the dialog reopens with it checked and the tap unchecks it, so the
        // label becomes empty.
        for (int pass = 0; pass < 2; pass++) { // tick 飞机 and confirm, then untick it and confirm
            activity.findViewById(5004).performClick();
            // Idling the main looper lets the click's dialog be created before getLatestDialog is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // This proves the dialog restores the previous selection each time it opens.
            assertEquals(pass == 1, dialog.getListView().isItemChecked(0));
            dialog.getListView().performItemClick(null, 0, 0);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pass == 0 ? "飞机" : "", ((TextView) activity.findViewById(5003)).getText().toString());
        }
        activity.findViewById(R.id.contractsave_btn).performClick();

        BackendServer.Received sent = backend.server.awaitRequest(WORKFLOW, "newaddv2", 5000);
        // With nothing chosen, the field contributes only its id 12 and the separator, which gives
        // "12|".
        assertEquals("12|", sent.form.get("chilValue"));
    }

    @Test
    public void aCommentIsSentToItsNodeAndAnEmptyOneRefused() throws Exception {
        backend.server.answer(WORKFLOW, "addreplyv1", read("process", "ok"));
        final RejectCommentActivity activity = Robolectric.buildActivity(RejectCommentActivity.class,
                new Intent().putExtra("commentId", 12).putExtra("myworkflowid", 501)).setup().get();
        assertEquals("评论", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());

        // The empty comment is refused with a toast before any request is made.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(WORKFLOW, "addreplyv1"));

        ((EditText) activity.findViewById(R.id.adddepobeizhu_ed)).setText("请补充发票");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The screen finishes only after a successful reply, so the request is already recorded
        // when lastRequest is read.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(WORKFLOW, "addreplyv1");
        assertEquals("12", sent.param("nodeid"));
        assertEquals("501", sent.param("myworkflowid"));
        assertEquals("请补充发票", sent.form.get("remark"));
    }

    @Test
    public void aRefusedCommentStaysOpenWithTheMessage() throws Exception {
        // The failed fixture makes the server refuse the comment.
        backend.server.answer(WORKFLOW, "addreplyv1", read("process", "failed"));
        final RejectCommentActivity activity = Robolectric.buildActivity(RejectCommentActivity.class,
                new Intent().putExtra("commentId", 12).putExtra("myworkflowid", 501)).setup().get();
        ((EditText) activity.findViewById(R.id.adddepobeizhu_ed)).setText("请补充发票");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The test waits for any alert and then checks its text, so a wrong message fails on the
        // assertion instead of timing out.
        BackendRule.idleUntil(() -> lastAlert() != null);

        assertEquals("没有权限操作", lastAlert());
        // After a refusal the screen stays open and keeps the typed comment available for another
        // try.
        assertFalse(activity.isFinishing());
    }
}
