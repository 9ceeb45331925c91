/*
 * Covers the change screens that talk to the project change handler. These are pickers that hand a
 * choice back with result code 293, a change's approval steps with undo, follow-up replies, the
 * reject opinion form and the change editor. Each test stubs the actions the screen calls, builds
 * the activity with its extras and waits for a list or field to fill. It then clicks and checks
 * either the request sent or the result handed back. Requests fired by clicks are sent
 * asynchronously, so the tests await them with a ten-second limit.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The change screens: pick an approval flow or a material category, a change's approval steps and follow-up replies, reply, give an opinion, edit a change. */
@RunWith(RobolectricTestRunner.class)
public class ChangeScreensTest {

    /**
     * Most screens here use this handler; the category picker and the undo go to the public and
     * workflow handlers instead.
     */
    private static final String CHANGE = "/newmobilehandle/projectChange.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void flowPickerAsksWhetherTheTappedFlowNeedsChosenReviewersAndHandsItBack() throws Exception {
        // The flow picker makes two calls, the list on start and israngeperson after a tap, so
        // both are stubbed before it opens.
        backend.server.answer(CHANGE, "flowlist", read("project", "flows"));
        backend.server.answer(CHANGE, "israngeperson", read("project", "range_person"));
        // The type extra 2 must reach the flowlist request unchanged.
        CheckProcessActivity activity = Robolectric.buildActivity(CheckProcessActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("type", 2).putExtra("detailId", 9)).setup().get();
        ListView list = shownList(activity, 2);
        assertEquals("2", backend.server.lastRequest(CHANGE, "flowlist").param("type"));

        // The tap does not hand back at once: the picker first asks the back end about the tapped
        // flow.
        list.performItemClick(list.getChildAt(1), 1, 1);
        BackendServer.Received asked = backend.server.awaitRequest(CHANGE, "israngeperson", 10000);
        // The question carries 9 both as flowId and as id.
        assertEquals("9", asked.param("flowId"));
        assertEquals("9", asked.param("id"));
        // The picker finishes only after the israngeperson reply, so the test idles until then.
        BackendRule.idleUntil(activity::isFinishing);
        assertEquals(293, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(9, result.getIntExtra("processId", 0));
        assertEquals("大额变更流程", result.getStringExtra("name"));
        // isRangePerson is taken from the second reply, 1 here, so the caller knows whether
        // reviewers must be chosen.
        assertEquals(1, result.getIntExtra("isRangePerson", 0));
    }

    @Test
    public void materialCategoryPickerHandsBackTheCategoryForItsRow() throws Exception {
        // Categories come from the public handler's configlist, not the change handler.
        backend.server.answer("/mobileHandle/publicHandler.ashx", "configlist", read("project", "categories"));
        ChoseMaterialCategoryActivity activity = Robolectric.buildActivity(ChoseMaterialCategoryActivity.class,
                new Intent().putExtra("type", 3).putExtra("projectId", 51).putExtra("positionId", 2)).setup().get();
        ListView list = shownList(activity, 2);

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(16, shadowOf(activity).getResultIntent().getIntExtra("id", 0));
        assertEquals("地板", shadowOf(activity).getResultIntent().getStringExtra("name"));
        // positionId is echoed back unchanged, so the caller knows which of its rows the category
        // belongs to.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("positionId", 0));
    }

    @Test
    public void approvalStepsShowTheChangeAndUndoWithdrawsTheApproval() throws Exception {
        backend.server.answer(CHANGE, "flowdetail", read("project", "change_flow"));
        // Undo goes to the workflow handler's deletev1 action, stubbed apart from the change flow
        // detail.
        backend.server.answer("/mobileHandle/workflow/workflowhandle.ashx", "deletev1", read("project", "ok"));
        ChangeApprovalProcessActivity activity = Robolectric.buildActivity(ChangeApprovalProcessActivity.class,
                new Intent().putExtra("id", 9).putExtra("projectId", 51)).setup().get();
        shownList(activity, 2);

        assertEquals("厨房增加吊柜", ((TextView) activity.findViewById(R.id.addreduce_project_tx)).getText().toString());
        // The amount is shown with a currency sign, thousands separator and two decimals.
        assertEquals("¥3,200.00", ((TextView) activity.findViewById(R.id.money_count)).getText().toString());
        // With this fixture the urge action must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.approval_urge_linear).getVisibility());
        activity.findViewById(R.id.approval_undo_linear).performClick();
        // Undo asks first; only the dialog's positive button sends the request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        // The workId sent comes from the flow detail reply, not from the id extra 9.
        assertEquals("3301", backend.server.awaitRequest("/mobileHandle/workflow/workflowhandle.ashx", "deletev1", 10000).param("workId"));
    }

    @Test
    public void followUpDetailsListTheRepliesOfTheFollowUp() throws Exception {
        backend.server.answer(CHANGE, "replydetail", read("project", "replies"));
        ChangeFollowInfoDetailsActivity activity = Robolectric.buildActivity(ChangeFollowInfoDetailsActivity.class,
                new Intent().putExtra("id", 300).putExtra("projectId", 51)).setup().get();
        ListView list = shownList(activity, 2);

        assertEquals("跟进详情", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("李强", rowText(list, 1, R.id.name_dynamic));
        assertEquals("吊柜颜色要白色", rowText(list, 0, R.id.msg_tv_coment_message));
        // The id extra is sent as the id of the replydetail request.
        assertEquals("300", backend.server.lastRequest(CHANGE, "replydetail").param("id"));
    }

    @Test
    public void anEmptyReplyIsRefusedAndAWrittenOneIsSentToTheFollowUp() throws Exception {
        backend.server.answer(CHANGE, "addreply", read("project", "ok"));
        AddFollowUpActivity activity = Robolectric.buildActivity(AddFollowUpActivity.class, new Intent()
                .putExtra("commentId", 51).putExtra("id", 9).putExtra("replyId", 301).putExtra("name", "周敏")).setup().get();
        // The title is built from the name extra.
        assertEquals("回复周敏", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());

        // An empty reply is refused on the device with an alert and no request.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("内容不能为空", lastAlert());
        // The alert is dismissed so the success alert read later is a new one.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.adddepobeizhu_ed)).setText("明天上门确认");
        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(CHANGE, "addreply", 10000);
        // replyId comes from the replyId extra and projectId from the commentId extra, 51.
        assertEquals("301", sent.param("replyId"));
        assertEquals("51", sent.param("projectId"));
        assertEquals("明天上门确认", sent.param("replyContent"));
        // Success is reported by an alert once the reply arrives.
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
    }

    @Test
    public void rejectOpinionIsSentAsTheDescriptionAndTheScreenCloses() throws Exception {
        backend.server.answer(CHANGE, "reject", read("project", "ok"));
        // typeId 1 opens the form as a reject opinion; projectId is passed as a String here.
        AddChangeRejectOrExamineActivity activity = Robolectric.buildActivity(AddChangeRejectOrExamineActivity.class,
                new Intent().putExtra("typeId", 1).putExtra("projectId", "51").putExtra("id", 9)).setup().get();
        assertEquals("驳回意见", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());

        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("金额不对");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(CHANGE, "reject", 10000);
        assertEquals("9", sent.param("id"));
        // The opinion text goes out as description.
        assertEquals("金额不对", sent.param("description"));
        // The screen closes itself once the reject is answered.
        BackendRule.idleUntil(activity::isFinishing);
    }

    @Test
    public void anEditSentUnchangedKeepsItsSavedPaymentPeriod() throws Exception {
        // The editor calls four actions while loading, all stubbed so the form fills; editchange
        // is answered for the submit.
        backend.server.answer(CHANGE, "checkischonse", read("project", "flow_setting"));
        backend.server.answer(CHANGE, "getprojectcontract", read("project", "contracts"));
        backend.server.answer(CHANGE, "detailv1", read("project", "change_detail"));
        // The pay number list is inline so the saved period can be matched against its second
        // entry, id 2.
        backend.server.answer(CHANGE, "getprojectpaynumber",
                "{\"status\":200,\"data\":{\"isHideNK\":0,\"rows\":[{\"id\":1,\"name\":\"首期款\"},{\"id\":2,\"name\":\"第二期款\"}]}}");
        backend.server.answer(CHANGE, "editchange", read("project", "ok"));
        EditReduceChangeProjectActivity activity = Robolectric.buildActivity(EditReduceChangeProjectActivity.class,
                new Intent().putExtra("id", 9).putExtra("projectId", "51").putExtra("title", "编辑变更")).setup().get();
        // The pay numbers are awaited because the period field is only read after their request.
        BackendRule.idleUntil(() -> backend.server.lastRequest(CHANGE, "getprojectpaynumber") != null);
        // The change's saved period is shown by its name from the pay number list.
        assertEquals("第二期款", ((TextView) activity.findViewById(R.id.input_changereceivables)).getText().toString());

        activity.findViewById(R.id.complement_added_follow_up).performClick();
        // Submitting without edits keeps the saved period, so addpaytype is 2, not the first
        // entry's id.
        assertEquals("2", backend.server.awaitRequest(CHANGE, "editchange", 10000).param("addpaytype"));
    }

    @Test
    public void editingAChangeShowsItAndRefusesItWithoutAName() throws Exception {
        backend.server.answer(CHANGE, "checkischonse", read("project", "flow_setting"));
        backend.server.answer(CHANGE, "getprojectcontract", read("project", "contracts"));
        backend.server.answer(CHANGE, "detailv1", read("project", "change_detail"));
        backend.server.answer(CHANGE, "getprojectpaynumber", read("project", "pay_numbers"));
        EditReduceChangeProjectActivity activity = Robolectric.buildActivity(EditReduceChangeProjectActivity.class,
                new Intent().putExtra("id", 9).putExtra("projectId", "51").putExtra("title", "编辑变更")).setup().get();
        final EditText name = (EditText) activity.findViewById(R.id.input_changeName);
        // Waits for the detail reply to fill the name field.
        BackendRule.idleUntil(() -> "厨房增加吊柜".equals(name.getText().toString()));

        assertEquals("3200", ((EditText) activity.findViewById(R.id.input_changeMoney)).getText().toString());
        assertEquals("施工合同", ((TextView) activity.findViewById(R.id.contract_association_tx)).getText().toString());
        // The change's labour rows are listed in a child list; this fixture holds one.
        ListView labour = (ListView) activity.findViewById(R.id.child_list);
        assertEquals(1, labour.getAdapter().getCount());
        assertEquals("木工", rowText(labour, 0, R.id.rece_pro_name_tx));

        name.setText("");
        // With the name cleared, submit is stopped by a toast before anything is sent.
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请输入变更名称", ShadowToast.getTextOfLatestToast());
        // A null lastRequest shows that no editchange request was made.
        assertTrue(backend.server.lastRequest(CHANGE, "editchange") == null);
    }
}
