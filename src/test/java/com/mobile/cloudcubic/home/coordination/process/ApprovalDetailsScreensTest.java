/*
 * Drives the approval details screens, the opinion screen and the editor for resubmitting a
 * rejected application under Robolectric, with the stub server in BackendRule answering each
 * workflow action from JSON fixtures. Each test registers its answers before starting a screen,
 * because the screen asks the backend while starting. It then waits with idleUntil for the reply
 * to appear, acts through clicks, and checks both the recorded request parameters and form fields
 * and the shown views. Confirmation dialogs are closed through confirm, and tests assert that
 * nothing was sent before that click, so the order of clicks and assertions matters.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import com.mobile.cloudcubic.home.coordination.OpenedScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.process.ProcessJson.WORKFLOW;
import static com.mobile.cloudcubic.home.coordination.CoordJson.alertShown;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.coordination.CoordJson.texts;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An approval's details (new and old screen), the opinion screen, and editing a rejected application. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDetailsScreensTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets a fresh rule and a
     * fresh stub server with no answers or requests left over from another test.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public OpenedScreens screens = new OpenedScreens();

    /**
     * Clicks the positive button of the most recent dialog. It must run after the click that
     * opened the confirmation and before awaiting the request that the confirmation guards.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    /** As the approval lists open it for a row. */
    private ApprovalDetailsNewActivity openDetails() throws Exception {
        // Registered before start, since the details screen asks for newmyworkdetailv2 while it
        // starts.
        backend.server.answer(WORKFLOW, "newmyworkdetailv2", read("coord", "approval_detail"));
        final ApprovalDetailsNewActivity activity = screens.start(ApprovalDetailsNewActivity.class,
                new Intent().putExtra("id", 501));
        // This title joins the applicant and the application name from the fixture, so seeing it
        // means the reply has been rendered, which callers rely on before they read any other
        // view.
        BackendRule.idleUntil(() -> "张三_出差申请".equals(text(activity, R.id.approval_name)));
        return activity;
    }

    @Test
    public void detailsShowTheApplicationItsFieldsAndItsFlow() throws Exception {
        ApprovalDetailsNewActivity activity = openDetails();
        BackendServer.Received asked = backend.server.lastRequest(WORKFLOW, "newmyworkdetailv2");
        // The id extra 501 arrives as the workId query parameter.
        assertEquals("501", asked.param("workId"));
        assertEquals("审批中", text(activity, R.id.approval_content));
        List<String> details = texts(activity.findViewById(R.id.details_linear));
        // containsAll ignores order and any extra texts, so the fixture may carry more fields; the
        // message prints the whole list when the check fails.
        assertTrue(details.toString(), details.containsAll(java.util.Arrays.asList(
                "申请人：", "张三", "审批编号：", "SP2024050601", "出差事由：", "去上海见客户", "备注：", "尽快")));
        // The fixture's single flow node gives exactly one adapter item.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_refresh)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yes_approval_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copy_people_linear).getVisibility());
        assertEquals("撤消", text(activity, R.id.approval_operation_tx));
    }

    @Test
    public void rejectingAsksFirstThenSendsTheOpinion() throws Exception {
        ApprovalDetailsNewActivity activity = openDetails();
        backend.server.answer(WORKFLOW, "disagreen", read("coord", "ok"));
        ((EditText) activity.findViewById(R.id.adddepobeizhu_ed)).setText("预算超标");
        // Clicking reject only opens a confirmation; the null check below proves that nothing
        // reaches disagreen before confirm.
        activity.findViewById(R.id.confirm_reject_tx).performClick();
        assertEquals("请确认是否驳回？", lastAlert());
        assertNull(backend.server.lastRequest(WORKFLOW, "disagreen"));
        confirm();
        // Waits up to 5000 ms for the request that confirm triggers; the remark travels in the
        // form body while workId and isremind are parameters.
        BackendServer.Received sent = backend.server.awaitRequest(WORKFLOW, "disagreen", 5000);
        assertEquals("501", sent.param("workId"));
        assertEquals("0", sent.param("isremind"));
        assertEquals("预算超标", sent.form.get("remark"));
        BackendRule.idleUntil(() -> alertShown("操作成功"));
    }

    @Test
    public void theBusinessRowOpensThePurchaseOrderTheApprovalIsFor() throws Exception {
        // Replaces typeModelId 0 in the fixture with a linked purchase order 88 in project 5. The
        // replace needs that exact text in the fixture; otherwise nothing changes and the business
        // title never appears.
        backend.server.answer(WORKFLOW, "newmyworkdetailv2", read("coord", "approval_detail")
                .replace("\"typeModelId\":0", "\"typeModelId\":88,\"typeStr\":\"clsg\",\"projectId\":5,\"typeTitle\":\"材料采购单\""));
        final ApprovalDetailsNewActivity activity = screens.start(ApprovalDetailsNewActivity.class, new Intent().putExtra("id", 501));
        BackendRule.idleUntil(() -> "材料采购单".equals(text(activity, R.id.business_title_tx)));
        activity.findViewById(R.id.business_details_linear).performClick();
        // The business row starts the purchase screen, named by class, with the typeModelId 88 as
        // orderId, the projectId 5 from the reply, and state 1.
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity", order.getComponent().getClassName());
        assertEquals(88, order.getIntExtra("orderId", 0));
        assertEquals(5, order.getIntExtra("projectId", 0));
        assertEquals(1, order.getIntExtra("state", 0));
    }

    @Test
    public void oldDetailsShowTheApplicantAndWithdrawOnConfirm() throws Exception {
        // Both answers are registered up front; deletev1 is only asked once the withdrawal is
        // confirmed.
        backend.server.answer(WORKFLOW, "newmyworkdetailv2", read("coord", "approval_detail"));
        backend.server.answer(WORKFLOW, "deletev1", read("coord", "ok"));
        final ApprovalDetailsActivity activity = screens.start(ApprovalDetailsActivity.class,
                new Intent().putExtra("id", 501));
        // The old screen puts only the applicant in approval_name and moves the combined title
        // into the header.
        BackendRule.idleUntil(() -> "张三".equals(text(activity, R.id.approval_name)));
        assertEquals("张三_出差申请", text(activity, R.id.all_titlename));
        assertEquals("待李经理审批", text(activity, R.id.approval_content));

        // The withdraw row asks for confirmation first, and the withdrawal goes out as deletev1
        // with the same workId.
        activity.findViewById(R.id.approval_undo_linear).performClick();
        assertEquals("您确定要撤销该审批？", lastAlert());
        confirm();
        assertEquals("501", backend.server.awaitRequest(WORKFLOW, "deletev1", 5000).param("workId"));
        BackendRule.idleUntil(() -> alertShown("操作成功"));
    }

    @Test
    public void oldDetailsListAFlowNodeThatCameWithoutAttachments() throws Exception {
        // Removes the attachRows key together with its trailing comma, so the node arrives with no
        // attachment list at all; the list must still show its one row.
        backend.server.answer(WORKFLOW, "newmyworkdetailv2", read("coord", "approval_detail").replace("\"attachRows\":[],", ""));
        final ApprovalDetailsActivity activity = screens.start(ApprovalDetailsActivity.class,
                new Intent().putExtra("id", 501));
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 1);
        assertEquals("张三", text(activity, R.id.approval_name));
    }

    @Test
    public void rejectOpinionIsConfirmedAndSentWithTheGuide() throws Exception {
        backend.server.answer(WORKFLOW, "disagreen", read("coord", "ok"));
        // Started on its own, without a details screen before it. settingType 1 gives the reject
        // opinion title, and the guide extra is shown with a prefix.
        RejectAgreeActivity activity = screens.start(RejectAgreeActivity.class, new Intent()
                .putExtra("id", 501).putExtra("settingType", 1).putExtra("guide", "先部门后财务"));
        assertEquals("驳回意见", text(activity, R.id.all_titlename));
        assertEquals("[审批指引] 先部门后财务", text(activity, R.id.approval_guidelines));
        ((EditText) activity.findViewById(R.id.adddepobeizhu_ed)).setText("预算超标");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请确认是否驳回？", lastAlert());
        confirm();
        BackendServer.Received sent = backend.server.awaitRequest(WORKFLOW, "disagreen", 5000);
        assertEquals("501", sent.param("workId"));
        assertEquals("预算超标", sent.form.get("remark"));
        BackendRule.idleUntil(() -> alertShown("操作成功"));
    }

    @Test
    public void agreeingSendsTheChosenCopyPeople() throws Exception {
        backend.server.answer(WORKFLOW, "agreen", read("coord", "ok"));
        // settingType 0 gives the agree title, and with workFlowSetup 1 the transfer row is
        // expected to be visible.
        RejectAgreeActivity activity = screens.start(RejectAgreeActivity.class, new Intent()
                .putExtra("id", 501).putExtra("settingType", 0).putExtra("workFlowSetup", 1));
        assertEquals("审批意见", text(activity, R.id.all_titlename));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transfer_personnel_linear).getVisibility());
        activity.findViewById(R.id.copy_personnel_linear).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Hands the picker's result back under request code 10001, as the screen expects. addName
        // becomes the shown text and addId the noteusers value sent on submit.
        shadowOf(activity).receiveResult(pick, 10001, new Intent().putExtra("addId", "9").putExtra("addName", "王五"));
        assertEquals("王五", text(activity, R.id.copy_personnel));

        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(WORKFLOW, "agreen", 5000);
        assertEquals("501", sent.param("workId"));
        assertEquals("0", sent.param("isLXSP"));
        assertEquals("9", sent.form.get("noteusers"));
        BackendRule.idleUntil(() -> alertShown("操作成功"));
    }

    /** As the details screen opens it to resubmit a rejected application. */
    private ApprovalProcessEditorActivity openEditor() throws Exception {
        // Both answers are needed: the form's fields come from newformfieldv2 and the values that
        // refill them come from newmyworkdetailv2.
        backend.server.answer(WORKFLOW, "newformfieldv2", read("coord", "approval_form"));
        backend.server.answer(WORKFLOW, "newmyworkdetailv2", read("coord", "approval_detail"));
        final ApprovalProcessEditorActivity activity = screens.start(ApprovalProcessEditorActivity.class, new Intent()
                .putExtra("id", 501).putExtra("fromId", 7).putExtra("flowId", 31).putExtra("title", "出差申请"));
        // View 5001 exists only once the form has been built, so its presence is checked before
        // the cast. Its text matching the fixture means the refill has finished.
        BackendRule.idleUntil(() -> activity.findViewById(5001) != null
                && "去上海见客户".equals(((TextView) activity.findViewById(5001)).getText().toString()));
        return activity;
    }

    @Test
    public void editorRefillsTheApplicationAndRefusesAnEmptyRequiredField() throws Exception {
        Activity activity = openEditor();
        // The fromId extra 7, not the id extra, is sent as formId.
        assertEquals("7", backend.server.lastRequest(WORKFLOW, "newformfieldv2").param("formId"));
        assertEquals("出差申请", text(activity, R.id.title_name));
        assertEquals("张三", ((TextView) activity.findViewById(100500020)).getText().toString());
        assertEquals("工程部", ((TextView) activity.findViewById(100300020)).getText().toString());

        ((EditText) activity.findViewById(5001)).setText("");
        // With the required field emptied, saving must stop at a toast; the null check proves that
        // no neweditv2 request left.
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(WORKFLOW, "neweditv2"));
    }

    @Test
    public void editorResubmitsTheChangedApplication() throws Exception {
        Activity activity = openEditor();
        backend.server.answer(WORKFLOW, "neweditv2", read("coord", "ok"));
        ((EditText) activity.findViewById(5001)).setText("去杭州见客户");
        activity.findViewById(R.id.contractsave_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(WORKFLOW, "neweditv2", 5000);
        assertEquals("7", sent.param("formId"));
        // flowId carries 501, the application's id, not the flowId extra 31.
        assertEquals("501", sent.param("flowId"));
        assertEquals("张三", sent.form.get("applyName"));
        assertTrue(sent.form.get("value"), sent.form.get("value").contains("去杭州见客户"));
        // This test picks no copy person, so the 9 comes from the loaded fixtures.
        assertEquals("9", sent.form.get("copyusers"));
        BackendRule.idleUntil(() -> alertShown("操作成功"));
    }
}
