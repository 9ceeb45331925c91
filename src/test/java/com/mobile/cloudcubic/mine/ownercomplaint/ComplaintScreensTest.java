/*
 * Tests the owner-complaint screens: a complaint's detail, creating a complaint, replying to one,
 * and the kind and project pickers. The pickers hand their choice back through setResult with
 * result code 291, and the create screen accepts a choice delivered through receiveResult with
 * that same code. This ties the picker tests to the create tests. Every screen loads from the stub
 * backend, so tests wait with BackendRule.idleUntil or awaitRequest before checking views or sent
 * parameters.
 */
package com.mobile.cloudcubic.mine.ownercomplaint;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintLeaveMessageActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintSelectClassify;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.SelectProjectActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.service.ServiceComplaintDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner complaints: the detail with its replies, a new complaint, a reply, and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintScreensTest {

    /**
     * Most complaint actions use this mixed-case path.
     */
    private static final String ADVICE = "/mobileHandle/client/myclientadvice.ashx";
    /**
     * The receiver list is requested on the lowercase path, so its answer must be registered under
     * this spelling.
     */
    private static final String ADVICE_LOWER = "/mobilehandle/client/myclientadvice.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theDetailShowsTheComplaintItsStepsAndRepliesAndARatingNeedsStars() throws Exception {
        // The id extra of the intent is sent as the articleid parameter of the detail request.
        backend.server.answer(ADVICE, "gettsdetail", read("mine", "complaint_detail"));
        ServiceComplaintDetailActivity activity = Robolectric.buildActivity(ServiceComplaintDetailActivity.class,
                new Intent().putExtra("id", 501)).setup().get();
        ListView replies = (ListView) activity.findViewById(R.id.lv_reply);
        // The single reply row is the last thing filled in from the detail answer, so waiting for
        // it means the answer has been applied.
        BackendRule.idleUntil(() -> count(replies) == 1);

        assertEquals("501", backend.server.lastRequest(ADVICE, "gettsdetail").param("articleid"));
        assertEquals("TS2024001", text(activity, R.id.tv_number));
        assertEquals("处理中", text(activity, R.id.tv_status));
        assertEquals("卫生间漏水", text(activity, R.id.tv_describe));
        // The grid holds one cell for each picture in the canned detail, three in all.
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridview_gv)).getAdapter().getCount());
        assertEquals("已安排明天上门", text(row(replies, 0), R.id.tv_content));
        assertEquals("继续回复", text(activity, R.id.tv_text2));

        // Submitting the rating dialog before any stars are chosen is refused with a toast and
        // sends nothing.
        activity.findViewById(R.id.tv_evaluate).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择评价分数!", ShadowToast.getTextOfLatestToast());

        // The reply screen gets the complaint id from the intent and the project id 88 from the
        // detail answer.
        activity.findViewById(R.id.tv_text2).performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComplaintLeaveMessageActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(501, reply.getIntExtra("id", 0));
        assertEquals(88, reply.getIntExtra("projectId", 0));
    }

    @Test
    public void aNewComplaintNeedsItsKindAndSendsTheChosenReceivers() throws Exception {
        // The create screen loads receivers and the visual-check flag on start; the add answer
        // serves the submit.
        backend.server.answer(ADVICE_LOWER, "userposition", read("mine", "complaint_receivers"));
        backend.server.answer(ADVICE, "isshowcustomervisualcheck", read("mine", "complaint_visual"));
        backend.server.answer(ADVICE, "addcomplain", read("mine", "ok"));
        ComplaintCreateActivity activity = Robolectric.buildActivity(ComplaintCreateActivity.class, new Intent()
                .putExtra("isService", 1).putExtra("projectId", 88).putExtra("projectName", "滨江花园")).setup().get();
        GridView receivers = (GridView) activity.findViewById(R.id.screen_grid_view);
        // The receiver grid has two entries once the answer is parsed.
        BackendRule.idleUntil(() -> receivers.getAdapter().getCount() == 2);
        assertEquals("滨江花园", text(activity, R.id.tv_project_content));

        // The kind is checked first, so an empty kind is refused before any other field matters.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("问题类型不能为空！", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_classify).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(ComplaintSelectClassify.class.getName(), pick.getComponent().getClassName());
        // Delivers the kind picker's result with code 291, the code the picker itself sets, as if
        // it had returned 31.
        shadow.receiveResult(pick, 291, new Intent().putExtra("questionId", 31).putExtra("questionName", "漏水"));
        assertEquals("漏水", text(activity, R.id.tv_classify_content));
        // getView builds a fresh row view for position 0; the click toggles the first receiver as
        // chosen.
        receivers.performItemClick(receivers.getAdapter().getView(0, null, receivers), 0, 0);
        ((EditText) activity.findViewById(R.id.et_issue)).setText("阳台渗水");
        activity.findViewById(R.id.tv_submit).performClick();

        BackendServer.Received sent = backend.server.awaitRequest(ADVICE, "addcomplain", 5000);
        assertEquals("31", sent.param("category"));
        assertEquals("88", sent.param("projectid"));
        // 9 is the id of the first receiver in the canned answer, the one clicked above.
        assertEquals("9", sent.param("userposition"));
        assertEquals("阳台渗水", sent.param("content"));
    }

    @Test
    public void anotherProjectDropsTheReceiversChosenForTheFirst() throws Exception {
        backend.server.answer(ADVICE_LOWER, "userposition", read("mine", "complaint_receivers"));
        backend.server.answer(ADVICE, "isshowcustomervisualcheck", read("mine", "complaint_visual"));
        backend.server.answer(ADVICE, "addcomplain", read("mine", "ok"));
        // No project extras, so the receivers load only after a project is picked.
        ComplaintCreateActivity activity = Robolectric.buildActivity(ComplaintCreateActivity.class, new Intent()
                .putExtra("isService", 1)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        GridView receivers = (GridView) activity.findViewById(R.id.screen_grid_view);
        activity.findViewById(R.id.tv_project).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), 291, new Intent().putExtra("projectId", 88).putExtra("projectName", "滨江花园"));
        BackendRule.idleUntil(() -> receivers.getAdapter().getCount() == 2);
        receivers.performItemClick(receivers.getAdapter().getView(0, null, receivers), 0, 0);
        // state 1 marks a chosen receiver and 0 an unchosen one.
        assertEquals(1, ((ChangeScreen) receivers.getAdapter().getItem(0)).state);

        activity.findViewById(R.id.tv_project).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), 291, new Intent().putExtra("projectId", 90).putExtra("projectName", "翠苑小区8-101"));
        // Picking another project reloads the receivers, so every state returns to 0.
        BackendRule.idleUntil(() -> ((ChangeScreen) receivers.getAdapter().getItem(0)).state == 0);
        activity.findViewById(R.id.tv_classify).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), 291, new Intent().putExtra("questionId", 31).putExtra("questionName", "漏水"));
        ((EditText) activity.findViewById(R.id.et_issue)).setText("阳台渗水");
        activity.findViewById(R.id.tv_submit).performClick();

        BackendServer.Received sent = backend.server.awaitRequest(ADVICE, "addcomplain", 5000);
        assertEquals("90", sent.param("projectid"));
        // No receiver is chosen after the reload, so an empty value is sent along with the second
        // project's id.
        assertEquals("", sent.param("userposition"));
    }

    @Test
    public void aReplyNeedsTextAndIsSentForTheComplaint() throws Exception {
        backend.server.answer(ADVICE, "addcomment", read("mine", "ok"));
        ComplaintLeaveMessageActivity activity = Robolectric.buildActivity(ComplaintLeaveMessageActivity.class, new Intent()
                .putExtra("id", 501).putExtra("isService", 1).putExtra("projectId", 88)).setup().get();
        // An empty reply is refused with a toast before any request.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_content)).setText("明天上午可以");
        activity.findViewById(R.id.tv_submit).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(ADVICE, "addcomment", 5000);
        assertEquals("501", sent.param("articleid"));
        assertEquals("明天上午可以", sent.param("content"));
        // The screen finishes once the add answer arrives.
        BackendRule.idleUntil(activity::isFinishing);
    }

    @Test
    public void theKindPickerListsKindsAndHandsBackASubKind() throws Exception {
        backend.server.answer(ADVICE, "getcategoryv1", read("mine", "complaint_kinds"));
        ComplaintSelectClassify activity = Robolectric.buildActivity(ComplaintSelectClassify.class,
                new Intent().putExtra("projectId", 88).putExtra("isService", 1)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.type_list);
        // The canned kinds make four rows, top kinds and sub-kinds together.
        BackendRule.idleUntil(() -> count(list) == 4);

        assertEquals("88", backend.server.lastRequest(ADVICE, "getcategoryv1").param("projectid"));
        // Clicking the first row hands nothing back, so the screen stays open.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(!activity.isFinishing());
        // Clicking the third row sets result 291 with that row's id and name.
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(291, shadowOf(activity).getResultCode());
        assertEquals(32, shadowOf(activity).getResultIntent().getIntExtra("questionId", 0));
        assertEquals("开裂", shadowOf(activity).getResultIntent().getStringExtra("questionName"));
    }

    @Test
    public void theProjectPickerHandsBackTheProject() throws Exception {
        // The project picker fills its list from this answer.
        backend.server.answer("/mobileHandle/myproject/mysigninadd.ashx", "myprojectlist", read("mine", "my_projects"));
        SelectProjectActivity activity = Robolectric.buildActivity(SelectProjectActivity.class,
                new Intent().putExtra("isService", 1)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        // Clicking a row hands back result 291 with that row's project id and name.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(291, shadowOf(activity).getResultCode());
        assertEquals(90, shadowOf(activity).getResultIntent().getIntExtra("projectId", 0));
        assertEquals("翠苑小区8-101", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }
}
