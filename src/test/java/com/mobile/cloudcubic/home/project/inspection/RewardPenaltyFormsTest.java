/*
 * Tests the reward and penalty forms. It covers adding from a site inspection as a supplier or as
 * a worker, adding a company reward from the project summary, and editing an existing record.
 * Pickers are started for a result and answered through pickerAnswers, which feeds the chosen ids
 * and names back into the form. The tests check the order of validation: person, then item, then
 * amount. They also check how picked values, the category and the object type map onto the addv1
 * or editv1 parameters. Every test first stubs checkischonse with a no-flow answer and waits for
 * it, so the form is ready before it is used.
 */
package com.mobile.cloudcubic.home.project.inspection;

import com.mobile.cloudcubic.TestData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.home.project.inspection.news.EditOnSiteInspectionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Adding a reward or penalty (from a site inspection, from the project summary) and editing one. */
@RunWith(RobolectricTestRunner.class)
public class RewardPenaltyFormsTest {

    /**
     * Every form asks this handler, through checkischonse, whether an approval flow applies before
     * it is used.
     */
    private static final String FLOW = "/newmobilehandle/projectChange.ashx";
    /**
     * Adding, loading and editing a record all go through this handler under addv1, detailv1 and
     * editv1.
     */
    private static final String URL = "/mobileHandle/myproject/projectaccountsdetail.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /** Answers the picker the screen started last with RESULT and the extras given. */
    private static void pickerAnswers(android.app.Activity activity, int result, Intent data) {
        // Takes the most recent start-for-result from the activity, so it must be called right
        // after the click that opened the picker.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the result to that same request, so the form's result handler sees the request
        // code it used.
        shadowOf(activity).receiveResult(started.intent, result, data);
    }

    @Test
    public void aSupplierPenaltyNeedsItsPartsInOrderAndIsSent() throws Exception {
        backend.server.answer(FLOW, "checkischonse", read("project", "no_flow"));
        backend.server.answer(URL, "addv1", read("project", "ok_empty_data"));
        AddOnSiteInspectionActivity activity = screens.open(AddOnSiteInspectionActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("title", "供应商赏罚").putExtra("addType", 4));
        // Waits for the flow check so its response does not land during the clicks that follow.
        BackendRule.idleUntil(() -> backend.server.lastRequest(FLOW, "checkischonse") != null);
        assertEquals("供应商赏罚", TestData.text(activity, R.id.all_titlename));

        // With nothing chosen, the first refusal is for the responsible person.
        activity.findViewById(R.id.discipsubmit_btn).performClick();
        assertEquals("请选择责任人", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.chose_personnel_linear).performClick();
        // A supplier is answered with projectNameId and projectName under result code 0x125, and
        // becomes userid 15 in the request.
        pickerAnswers(activity, 0x125, new Intent().putExtra("projectNameId", 15).putExtra("projectName", "华东建材"));
        activity.findViewById(R.id.discipsubmit_btn).performClick();
        assertEquals("请选择赏罚项目", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.chose_project_linear).performClick();
        // The reward or penalty item is answered with id and name. Its id 6 is sent as type.
        pickerAnswers(activity, 0x125, new Intent().putExtra("id", 6).putExtra("name", "安全文明"));
        activity.findViewById(R.id.discipsubmit_btn).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // The amount check is last, and none of the refusals sent anything.
        assertNull(backend.server.lastRequest(URL, "addv1"));

        // Clicking this option makes the request carry category 1.
        activity.findViewById(R.id.no_pass_added_follow_up).performClick();
        ((EditText) activity.findViewById(R.id.adddiscipmoney_edit)).setText("200");
        ((EditText) activity.findViewById(R.id.adddepobeizhu_ed)).setText("未戴安全帽");
        activity.findViewById(R.id.discipsubmit_btn).performClick();
        // The success alert appears only after the response, so waiting on any alert marks the
        // round trip as done.
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "addv1");
        assertEquals("12", sent.param("projectid"));
        // addType 4 from the Intent is sent as objtype.
        assertEquals("4", sent.param("objtype"));
        assertEquals("15", sent.param("userid"));
        assertEquals("6", sent.param("type"));
        assertEquals("200", sent.param("amount"));
        assertEquals("1", sent.param("category"));
        assertEquals("未戴安全帽", sent.form.get("remark"));
        assertEquals("操作成功", MatJson.lastAlert());
    }

    @Test
    public void aTaskPackageWithoutAWorkerKeepsThePickedWorker() throws Exception {
        backend.server.answer(FLOW, "checkischonse", read("project", "no_flow"));
        backend.server.answer(URL, "addv1", read("project", "ok_empty_data"));
        AddOnSiteInspectionActivity activity = screens.open(AddOnSiteInspectionActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("title", "工人赏罚").putExtra("addType", 5));
        BackendRule.idleUntil(() -> backend.server.lastRequest(FLOW, "checkischonse") != null);

        activity.findViewById(R.id.chose_personnel_linear).performClick();
        // The worker picker answers with addId, addName and balance under result code 0x100,
        // unlike the other pickers.
        pickerAnswers(activity, 0x100, new Intent().putExtra("addId", "21").putExtra("addName", "王师傅").putExtra("balance", "0"));
        activity.findViewById(R.id.chose_task_linear).performClick();
        // The task package is returned with workerId 0 and an empty worker name.
        pickerAnswers(activity, 0x125, new Intent().putExtra("id", 3).putExtra("name", "水电包")
                .putExtra("workerId", 0).putExtra("workerName", ""));
        // The worker picked earlier must survive the task pick, because the task brought no worker
        // of its own.
        assertEquals("王师傅", TestData.text(activity, R.id.chose_personnel));
        activity.findViewById(R.id.chose_project_linear).performClick();
        pickerAnswers(activity, 0x125, new Intent().putExtra("id", 6).putExtra("name", "安全文明"));
        activity.findViewById(R.id.chose_mode_linear).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the dialog posted to the main looper before the amount is typed and the form
        // is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.adddiscipmoney_edit)).setText("200");
        activity.findViewById(R.id.discipsubmit_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(URL, "addv1") != null);
        // The worker id 21 from the first picker is the one sent.
        assertEquals("21", backend.server.lastRequest(URL, "addv1").param("userid"));
    }

    @Test
    public void aCompanyRewardFromTheProjectSummaryNeedsNoPerson() throws Exception {
        backend.server.answer(FLOW, "checkischonse", read("project", "no_flow"));
        backend.server.answer(URL, "addv1", read("project", "ok_empty_data"));
        // This screen reads its project id and mode from a Bundle under the data extra, not from
        // separate extras.
        Bundle data = new Bundle();
        data.putInt("id", 12);
        data.putInt("num", 1);
        AddDiscipLineRecordActivity activity = screens.open(AddDiscipLineRecordActivity.class, new Intent().putExtra("data", data));
        BackendRule.idleUntil(() -> backend.server.lastRequest(FLOW, "checkischonse") != null);
        // num 1 gives this reward title, and objtype 1 is sent below.
        assertEquals("新增奖励", TestData.text(activity, R.id.all_titlename));

        activity.findViewById(R.id.chose_project_linear).performClick();
        // No person is picked at all, yet the form still submits, since a company reward needs
        // none.
        pickerAnswers(activity, 0x125, new Intent().putExtra("id", 3).putExtra("name", "优秀工地"));
        ((EditText) activity.findViewById(R.id.adddiscipmoney_edit)).setText("500");
        activity.findViewById(R.id.discipsubmit_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(URL, "addv1") != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "addv1");
        assertEquals("12", sent.param("projectid"));
        assertEquals("1", sent.param("objtype"));
        assertEquals("3", sent.param("type"));
        assertEquals("500", sent.param("amount"));
        // No category option was clicked here, and this form sends category 2.
        assertEquals("2", sent.param("category"));
    }

    @Test
    public void editingShowsTheRecordAndSavesItUnderItsId() throws Exception {
        backend.server.answer(FLOW, "checkischonse", read("project", "no_flow"));
        backend.server.answer(URL, "detailv1", read("project", "inspection_detail"));
        backend.server.answer(URL, "editv1", read("project", "ok_empty_data"));
        EditOnSiteInspectionActivity activity = screens.open(EditOnSiteInspectionActivity.class, new Intent()
                .putExtra("projectId", 12).putExtra("mInspectionId", 88).putExtra("title", "编辑").putExtra("addType", 4));
        // The amount is the last field filled from detailv1, so waiting for 200 means the record
        // is shown.
        BackendRule.idleUntil(() -> "200".equals(TestData.text(activity, R.id.adddiscipmoney_edit)));
        // The mInspectionId extra, 88, is sent as id when the detail is loaded.
        assertEquals("88", backend.server.lastRequest(URL, "detailv1").param("id"));
        assertEquals("华东建材", TestData.text(activity, R.id.chose_personnel));
        assertEquals("安全文明", TestData.text(activity, R.id.chose_project_tx));
        assertEquals("未戴安全帽", TestData.text(activity, R.id.adddepobeizhu_ed));

        ((EditText) activity.findViewById(R.id.adddiscipmoney_edit)).setText("300");
        activity.findViewById(R.id.discipsubmit_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(URL, "editv1") != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "editv1");
        assertEquals("88", sent.param("id"));
        // The person, category and type are not touched in this test, so these values come from
        // the loaded record.
        assertEquals("15", sent.param("userid"));
        assertEquals("300", sent.param("amount"));
        assertEquals("1", sent.param("category"));
        assertEquals("6", sent.param("type"));
    }
}
