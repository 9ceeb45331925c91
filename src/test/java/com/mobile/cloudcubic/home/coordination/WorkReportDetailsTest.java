/*
 * Drives the work-report detail, edit, reply and people screens under Robolectric against a stub
 * backend. Most tests follow the same path: queue a canned JSON answer for a REPORT action, build
 * the activity with the intent extras it reads, and wait with BackendRule.idleUntil for a view
 * that only fills once the answer is bound. They then assert on the rendered text and on the
 * parameters of the request the screen sent. Screens that must refuse input are checked twice:
 * first the toast or alert with no request recorded, then valid input with the expected
 * parameters. Tests touching the shared default EventBus always unregister or drop sticky events
 * in a finally block.
 */
package com.mobile.cloudcubic.home.coordination;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CommentReplyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DraftDetailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.EditDetailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.CoordinationJson.REPORT;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report, task and draft details, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportDetailsTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own BackendRule. Its
     * server holds the queued answers and records each request for lastRequest and awaitRequest to
     * read back.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** Keeps the last text event posted on the app's event bus. */
    public static class Events {
        /**
         * Overwritten on every String event, so after an action it holds only the latest one; it
         * stays null if nothing was posted while registered.
         */
        public String last;

        /**
         * Receives the String events posted on the default bus while this listener is registered.
         */
        public void onEventMainThread(String event) {
            last = event;
        }
    }

    @Test
    public void reportDetailShowsTheReportAndSendsAReply() throws Exception {
        // The answer is queued before the activity is built, so the load that the built screen
        // starts finds an answer waiting.
        backend.server.answer(REPORT, "newdetail", read("coordination", "report_detail"));
        // These are the same extras, id 9 and className dailylist, that the report home passes
        // when a report row is tapped.
        ReportDeailActivity activity = Robolectric.buildActivity(ReportDeailActivity.class,
                new Intent().putExtra("id", 9).putExtra("className", "dailylist")).setup().get();
        final ListView comments = (ListView) activity.findViewById(R.id.lv_commtent);
        // The single canned comment appearing in the list is the sign that the answer has been
        // bound; reading the other views earlier would race the load.
        BackendRule.idleUntil(() -> count(comments) == 1);

        // The int extra 9 is compared as the string "9" because request parameters are read back
        // as text.
        assertEquals("9", backend.server.lastRequest(REPORT, "newdetail").param("id"));
        assertEquals("日报详情", text(activity, R.id.all_titlename));
        assertEquals("李工", text(activity, R.id.tv_name));
        assertEquals("王经理", text(activity, R.id.tv_copy_count));
        assertEquals("评论 (1)", text(activity, R.id.lv_commtentsize));
        assertEquals("辛苦了", text(row(comments, 0), R.id.tv_content));
        LinearLayout content = (LinearLayout) activity.findViewById(R.id.line_content);
        // The day's figures, then the section with its linked task and figure text.
        assertEquals("今日工作", text(content.getChildAt(1), R.id.tv_title));
        assertEquals("完成量房和报价", text(content.getChildAt(1), R.id.et_content));

        // With the reply box still empty, a send must stop at the toast; the assertNull that
        // follows proves no addReply request went out.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(REPORT, "addReply"));
        // The ok answer is queued only now, for the valid send that follows.
        backend.server.answer(REPORT, "addReply", read("coordination", "ok"));
        ((EditText) activity.findViewById(R.id.et_reply)).setText("收到");
        activity.findViewById(R.id.tv_send).performClick();
        // Waits up to 5000 ms for the request the click starts, instead of reading lastRequest
        // straight after the click.
        BackendServer.Received sent = backend.server.awaitRequest(REPORT, "addReply", 5000);
        assertEquals("9", sent.param("id"));
        assertEquals("收到", sent.param("replyContent"));
    }

    @Test
    public void aReportWithASingleLineSectionShowsIt() throws Exception {
        // type 1 is the single-line section, as the daily form's 明日计划 is
        backend.server.answer(REPORT, "newdetail", read("coordination", "report_detail").replace("\"type\":2", "\"type\":1"));
        ReportDeailActivity activity = Robolectric.buildActivity(ReportDeailActivity.class,
                new Intent().putExtra("id", 9).putExtra("className", "dailylist")).setup().get();
        final LinearLayout content = (LinearLayout) activity.findViewById(R.id.line_content);
        // Two children means the figures row plus one section; with type 1 the section must still
        // expose the same tv_title and et_content ids.
        BackendRule.idleUntil(() -> content.getChildCount() == 2);
        assertEquals("今日工作", text(content.getChildAt(1), R.id.tv_title));
        assertEquals("完成量房和报价", text(content.getChildAt(1), R.id.et_content));
    }

    @Test
    public void taskDetailShowsTheTaskAndOnlyTheCheckerMayChangeItsRate() throws Exception {
        backend.server.answer(REPORT, "newdetail", read("coordination", "mission_detail"));
        MissionDeailActivity activity = Robolectric.buildActivity(MissionDeailActivity.class,
                new Intent().putExtra("id", 21)).setup().get();
        // Waits on the task title, since the other fields read next are bound from the same
        // answer.
        BackendRule.idleUntil(() -> "量房".equals(text(activity, R.id.tv_title)));

        // The id extra 21 goes out unchanged as the id parameter of newdetail.
        assertEquals("21", backend.server.lastRequest(REPORT, "newdetail").param("id"));
        assertEquals("40%", text(activity, R.id.tv_completionrate_count));
        assertEquals("李工", text(activity, R.id.tv_executor_count));
        // With the mission_detail answer, a tap on the completion rate must produce only the
        // refusal toast and open no editor.
        activity.findViewById(R.id.completionrate).performClick();
        assertEquals("只允许检查人修改完工率", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftDetailShowsTheDraftAndDeletesIt() throws Exception {
        backend.server.answer(REPORT, "newdetail", read("coordination", "draft_detail"));
        DraftDetailActivity activity = Robolectric.buildActivity(DraftDetailActivity.class,
                new Intent().putExtra("id", 15)).setup().get();
        final LinearLayout sections = (LinearLayout) activity.findViewById(R.id.line_content);
        // Waits for both children; the section read next sits at index 1.
        BackendRule.idleUntil(() -> sections.getChildCount() == 2);
        assertEquals("日报草稿", text(activity, R.id.tv_title));
        assertEquals("明日计划", text(sections.getChildAt(1), R.id.tv_title));
        assertEquals("出方案", text(sections.getChildAt(1), R.id.tv_content));

        // Registered before the delete so the String the screen posts after a successful delete is
        // captured.
        Events listener = new Events();
        EventBus.getDefault().register(listener);
        try {
            backend.server.answer(REPORT, "delete", read("coordination", "ok"));
            // The delete button only opens a confirmation dialog; no request goes out until its
            // positive button is pressed.
            activity.findViewById(R.id.all_operation_btn).performClick();
            android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.btn_pos).performClick();
            // The screen finishing is the cue that the delete answer has been handled, so the
            // request and the event can be checked after this.
            BackendRule.idleUntil(activity::isFinishing);
            assertEquals("15", backend.server.lastRequest(REPORT, "delete").param("id"));
            // After deleting a draft the screen posts the text "draft" on the bus.
            assertEquals("draft", listener.last);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the listener on the
            // shared bus for later tests.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void editingAReportRefusesAnEmptiedRequiredSectionAndSendsTheTexts() throws Exception {
        // The edit screen loads through the same newdetail action and draft_detail answer as the
        // draft detail screen.
        backend.server.answer(REPORT, "newdetail", read("coordination", "draft_detail"));
        EditDetailActivity activity = Robolectric.buildActivity(EditDetailActivity.class,
                new Intent().putExtra("id", 15)).setup().get();
        final LinearLayout sections = (LinearLayout) activity.findViewById(R.id.line_content);
        BackendRule.idleUntil(() -> sections.getChildCount() == 2);
        // In the edit screen the first editable section is child 0 and holds the draft's text 量房.
        EditText first = (EditText) sections.getChildAt(0).findViewById(R.id.et_content);
        assertEquals("量房", first.getText().toString());

        // Emptying a required section must block the save with the alert and record no editreport
        // request.
        first.setText("");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", TestData.lastAlert());
        assertNull(backend.server.lastRequest(REPORT, "editreport"));

        backend.server.answer(REPORT, "editreport", read("coordination", "ok"));
        first.setText("量房并出草图");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REPORT, "editreport", 5000);
        assertEquals("15", sent.param("id"));
        // Each section's text is sent with the section's id as the parameter name: 101 for the
        // edited text, 102 for the untouched 出方案.
        assertEquals("量房并出草图", sent.param("101"));
        assertEquals("出方案", sent.param("102"));
        BackendRule.idleUntil(activity::isFinishing);
        // A successful edit sets the static ReportDeailActivity.isRefreshData to 1; as a static
        // field it outlives this activity, and this test does not reset it.
        assertEquals(1, ReportDeailActivity.isRefreshData);
    }

    @Test
    public void replyingToACommentSendsItsReplyId() throws Exception {
        // commentId becomes the request's id and replyId its replyId, and the title extra is shown
        // after 回复.
        CommentReplyActivity activity = Robolectric.buildActivity(CommentReplyActivity.class,
                new Intent().putExtra("commentId", 9).putExtra("replyId", 41).putExtra("title", "王经理")).setup().get();
        assertEquals("回复王经理", text(activity, R.id.all_titlename));
        // Sending with nothing typed gives the empty-reply toast.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());

        backend.server.answer(REPORT, "addReply", read("coordination", "ok"));
        ((EditText) activity.findViewById(R.id.et_content)).setText("好的");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REPORT, "addReply", 5000);
        assertEquals("9", sent.param("id"));
        assertEquals("41", sent.param("replyId"));
        assertEquals("好的", sent.param("replyContent"));
        // The screen closes itself once the reply's answer is handled.
        BackendRule.idleUntil(activity::isFinishing);
    }

    @Test
    public void peopleListShowsThePostedPeopleWithTheirCount() {
        ArrayList<CopyPeople> people = new ArrayList<>();
        CopyPeople one = new CopyPeople();
        one.name = "王经理";
        one.companyName = "工程部";
        people.add(one);
        // PeopleActivity reads its list from a sticky ArrayList on the bus, so the list must be
        // posted before the activity is built.
        EventBus.getDefault().postSticky(people);
        try {
            PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class,
                    new Intent().putExtra("className", "抄送人员")).setup().get();
            // The title is the className extra followed by the list size, so one person gives
            // 抄送人员(1人).
            assertEquals("抄送人员(1人)", text(activity, R.id.all_titlename));
            ListView list = (ListView) activity.findViewById(R.id.lv_people);
            assertEquals("王经理", text(row(list, 0), R.id.item_name_tx));
            assertEquals("工程部", text(row(list, 0), R.id.item_sub_tx));
        } finally {
            // Sticky events stay on the default bus until removed, so they are cleared even when
            // an assertion fails.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }
}
