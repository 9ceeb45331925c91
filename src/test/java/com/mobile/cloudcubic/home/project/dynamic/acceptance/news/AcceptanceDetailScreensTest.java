/*
 * Exercises the acceptance detail screens and the standard-acceptance lists against two .ashx
 * handlers, SCHEDULE and ACCEPT, whose answers are keyed by action name. The detail tests open a
 * screen with projectId 12, record id 71 and type 1. The standard-list tests pass cspId 71 and
 * typeId 3 instead. After waiting for rows, tabs or an alert, the tests check the parameters sent,
 * the rendered texts and the Intent each click starts. The follow-up path posts an EventData and
 * then pauses and resumes the screen to bring up the result popup.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.AcceptanceProjectChildActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.eventbus.EventBus;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.project.dynamic.DynamicTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One acceptance of a project: its records and re-acceptance, and its standard's items. */
@RunWith(RobolectricTestRunner.class)
public class AcceptanceDetailScreensTest {

    private static final String SCHEDULE = "/mobileHandle/myproject/newconstructionschedule.ashx";
    private static final String ACCEPT = "/newmobilehandle/constructionAccept.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Used when a test needs only the activity and no controller. The extras must match the
     * fixtures: for example, the detail request is expected to carry id 71.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("projectId", 12).putExtra("id", 71)
                .putExtra("type", 1)).setup().get();
    }

    @Test
    public void detailsShowTheRecordsAndAReAcceptanceOpensTheForm() throws Exception {
        // Both answers share one path: the screen asks separately for the node name and for the
        // detail, and each action gets its own fixture.
        backend.server.answer(SCHEDULE, "getFullNodeName", read("dynamic", "node_name"));
        backend.server.answer(SCHEDULE, "acceptdetailv1", read("dynamic", "acceptance_detail"));
        AcceptanceFollowUpDeatilsActivity activity = open(AcceptanceFollowUpDeatilsActivity.class);
        RecyclerView records = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        // acceptance_detail holds one record, so a count of 1 means the detail has been applied.
        BackendRule.idleUntil(() -> count(records) == 1);

        assertEquals("71", backend.server.lastRequest(SCHEDULE, "acceptdetailv1").param("id"));
        assertEquals("翠苑小区3幢502", text(activity, R.id.left_tv));
        assertEquals("2", text(activity, R.id.follow_up_time));
        assertTrue(texts(row(records, 0)).contains("赵监理"));

        // The re-acceptance button passes on the same record id 71 and type 1 the screen was
        // opened with.
        activity.findViewById(R.id.created_acceptance_tx).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddedFollowUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(71, next.getIntExtra("id", 0));
        assertEquals(1, next.getIntExtra("type", 0));
        // The second button opens a rectification notice and passes the node name from the fixture
        // as cspName.
        activity.findViewById(R.id.confirmdetails_tx).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddNoticeOfRectificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("水电验收", next.getStringExtra("cspName"));
    }

    @Test
    public void afterAnAcceptanceTheResultPopupListsWhatIsLeftToAccept() throws Exception {
        backend.server.answer(SCHEDULE, "getFullNodeName", read("dynamic", "node_name"));
        backend.server.answer(SCHEDULE, "acceptdetailv1", read("dynamic", "acceptance_detail"));
        backend.server.answer(ACCEPT, "successyh", read("dynamic", "acceptance_success"));
        // Built through the controller rather than open, because the test has to pause and resume
        // the screen later.
        ActivityController<AcceptanceFollowUpDeatilsActivity> screen = Robolectric.buildActivity(
                AcceptanceFollowUpDeatilsActivity.class, new Intent().putExtra("projectId", 12).putExtra("id", 71)
                        .putExtra("type", 1)).setup();
        RecyclerView records = (RecyclerView) screen.get().findViewById(R.id.recycler_refresh);
        BackendRule.idleUntil(() -> count(records) == 1);

        // The follow-up form posts this when an acceptance is saved; the screen shows it on return.
        EventData saved = new EventData();
        saved.id = 81;
        saved.isRefresh = true;
        // The event is posted while the screen is still running, and the pause/resume that follows
        // acts as the return that brings up the popup. The saved id 81 is what the successyh
        // request must carry.
        EventBus.getDefault().post(saved);
        screen.pause().resume();
        // The result popup is taken as the most recent popup window the application opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's fields fill in only after the successyh answer arrives, so the test waits
        // for the node name instead of reading it at once.
        BackendRule.idleUntil(() -> "水电验收".equals(text(content, R.id.acceptance_node_tx)));

        assertEquals("81", backend.server.lastRequest(ACCEPT, "successyh").param("id"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.add_reward_tx).getVisibility());
        ListView left = (ListView) content.findViewById(R.id.id_list_acceptance_project_child);
        // The row is built straight from the adapter with getView, so the check does not depend on
        // the popup's list having been laid out.
        assertEquals("验收0次", text(left.getAdapter().getView(0, null, left), R.id.acceptance_count_tx));
        // Clicking the first remaining item opens the follow-up form for id 72 from the success
        // fixture, not for the saved id 81.
        left.performItemClick(left.getAdapter().getView(0, null, left), 0, 0);
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AddedFollowUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(72, next.getIntExtra("id", 0));
    }

    @Test
    public void aReAcceptanceNeedsTheOwnersConfirmationAndFinishedRectification() throws Exception {
        backend.server.answer(SCHEDULE, "getFullNodeName", read("dynamic", "node_name"));
        backend.server.answer(SCHEDULE, "acceptdetailv1", read("dynamic", "acceptance_unconfirmed"));
        AcceptanceProjectChildActivity activity = open(AcceptanceProjectChildActivity.class);
        // Waiting for both the request and the header text ensures the unconfirmed state has been
        // applied before the click.
        BackendRule.idleUntil(() -> backend.server.lastRequest(SCHEDULE, "acceptdetailv1") != null
                && text(activity, R.id.left_tv).length() > 0);

        activity.findViewById(R.id.created_acceptance_tx).performClick();
        // The refusal shows only a toast; the null next Intent proves that no form was started.
        assertEquals("业主未确认无法再次验收。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theStandardListShowsTheCountsAndOneTabPerItemState() throws Exception {
        backend.server.answer(ACCEPT, "attanceyhlist", read("dynamic", "standard_list"));
        // The standard lists identify the node by cspId and typeId, not by the id and type extras
        // the detail screens use.
        StandardAcceptanceListActivity activity = Robolectric.buildActivity(StandardAcceptanceListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 71).putExtra("typeId", 3)).setup().get();
        EnhanceTabLayout tabs = (EnhanceTabLayout) activity.findViewById(R.id.enhance_tab_layout);
        // standard_list yields three tabs, and the pager is expected to have one page for each
        // tab.
        BackendRule.idleUntil(() -> tabs.getTabLayout().getTabCount() == 3);

        assertEquals("71", backend.server.lastRequest(ACCEPT, "attanceyhlist").param("cspId"));
        assertEquals("水电验收", text(activity, R.id.project_node_name_tx));
        assertEquals("12", text(activity, R.id.accepted_standard_tx));
        // Each tab label joins the state name with its count in parentheses, for example 3 not yet
        // accepted and 9 accepted.
        assertEquals("未验收(3)", ((TextView) tabs.getTabLayout().getTabAt(0).getCustomView()).getText().toString());
        assertEquals("已验收(9)", ((TextView) tabs.getTabLayout().getTabAt(1).getCustomView()).getText().toString());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.acceptance_tab_viewpage)).getAdapter().getCount());

        // Clicking the node name opens its progress details with the same cspId 71.
        activity.findViewById(R.id.project_node_name_tx).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePlanOrNodeProgressDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(71, next.getIntExtra("cspId", 0));
    }

    @Test
    public void aStandardWithoutItemsIsReported() throws Exception {
        backend.server.answer(ACCEPT, "attanceyhlist", read("dynamic", "standard_none"));
        StandardAcceptanceListActivity activity = Robolectric.buildActivity(StandardAcceptanceListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 71).putExtra("typeId", 3)).setup().get();
        // When there are no items, the screen raises an alert and never gives the pager an
        // adapter, so the adapter stays null.
        BackendRule.idleUntil(() -> "暂无标准验收".equals(lastAlert()));
        assertEquals(null, ((ViewPager) activity.findViewById(R.id.acceptance_tab_viewpage)).getAdapter());
    }

    @Test
    public void theVisibleSettingsPopupSendsWhatItsSwitchesShow() throws Exception {
        // One answer for both the screen (its one tab, 全部) and that tab's list: a row not yet
        // visible to the owner nor joined to the owner's acceptance.
        backend.server.answer(ACCEPT, "attanceyhlist", "{\"status\":200,\"data\":{\"cspName\":\"水电验收\","
                + "\"tabRows\":[{\"id\":4,\"name\":\"全部\"}],\"rows\":[{\"id\":501,\"noCustomerVisual\":0,"
                + "\"noCustomerVisualEdit\":1,\"isJoin\":0,\"stateStr\":\"合格\",\"nameStr\":\"1/3\"}]}}");
        // A status of 200 with an empty message lets the save count as successful, which triggers
        // the reload the test waits for.
        backend.server.answer(ACCEPT, "setyh", "{\"status\":200,\"msg\":\"\"}");
        StandardAcceptanceListActivity activity = Robolectric.buildActivity(StandardAcceptanceListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 71).putExtra("typeId", 3)).setup().get();
        // The recycler sits inside the tab's page, which exists only after the first answer, so
        // the wait checks that the view is present before counting its rows.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.recycler_refresh) != null
                && count(((RecyclerViewLayout) activity.findViewById(R.id.recycler_refresh)).getRecyclerView()) == 1);
        RecyclerView list = ((RecyclerViewLayout) activity.findViewById(R.id.recycler_refresh)).getRecyclerView();

        // Switch both on and confirm.
        row(list, 0).findViewById(R.id.more_view).performClick();
        // The settings popup is the latest popup window the application opened, as with the result
        // popup above.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("验收确认设置", text(popup, R.id.design_project_title));
        ((Switch) popup.findViewById(R.id.open_user_visible_sw)).performClick();
        // The confirm row appears only once the visible switch has been turned on.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.confirm_linear).getVisibility());
        ((Switch) popup.findViewById(R.id.open_user_confirm_sw)).performClick();
        popup.findViewById(R.id.submit_tx).performClick();
        // The list asks again once the setting is saved (the screen's load, the list's, then this).
        BackendRule.idleUntil(() -> backend.server.requests().stream()
                .filter(r -> "attanceyhlist".equals(r.action)).count() == 3);
        // Both values go out as "1" because each switch was clicked once, starting from the row's
        // 0 values.
        assertEquals("1", backend.server.lastRequest(ACCEPT, "setyh").param("noCustomerVisual"));
        assertEquals("1", backend.server.lastRequest(ACCEPT, "setyh").param("isJoin"));
        // The row's id 501 identifies which item the setting applies to.
        assertEquals("501", backend.server.lastRequest(ACCEPT, "setyh").param("id"));

        // The row still has both off: confirming untouched switches sends off, not the last popup's.
        row(list, 0).findViewById(R.id.more_view).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.submit_tx).performClick();
        // This time the test waits on the second setyh request, since the reload count is no
        // longer what it checks.
        BackendRule.idleUntil(() -> backend.server.requests().stream()
                .filter(r -> "setyh".equals(r.action)).count() == 2);
        assertEquals("0", backend.server.lastRequest(ACCEPT, "setyh").param("noCustomerVisual"));
        assertEquals("0", backend.server.lastRequest(ACCEPT, "setyh").param("isJoin"));
    }

    @Test
    public void theOlderStandardListShowsItsTabStrip() throws Exception {
        // Same fixture as the newer list, but this screen puts its tab views into a plain
        // LinearLayout strip instead of an EnhanceTabLayout.
        backend.server.answer(ACCEPT, "attanceyhlist", read("dynamic", "standard_list"));
        StandardAcceptanceListOldActivity activity = Robolectric.buildActivity(StandardAcceptanceListOldActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 71).putExtra("typeId", 3)).setup().get();
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        BackendRule.idleUntil(() -> strip.getChildCount() == 3);

        assertEquals("水电验收标准", text(activity, R.id.project_standard_name_tx));
        // The strip's texts are passed as the failure message, so a failing run shows what the
        // tabs actually read.
        assertTrue(texts(strip).toString(), texts(strip).get(0).startsWith("未验收"));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.acceptance_tab_viewpage)).getAdapter().getCount());
    }
}
