/*
 * Checks a project's change screens against a stub backend: two change-tab fragments hosted in a
 * bare activity, the list of one kind of change, and the follow-up screen of one change. The tab
 * tests load changelist and read the rows. They then check the Bundle a row hands to
 * ProjectChangeListActivity and the add screen opened from a choice dialog built from
 * changetypelist. The list tests drive ProjectChangeListActivity through its data Bundle and
 * extras and check request parameters and bound rows. The follow-up tests use the work order
 * endpoint, with followUps loading a detail first.
 */
package com.mobile.cloudcubic.home.project.change;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.project.ProjectJson.itemText;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.home.project.ProjectJson.tapText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's change tabs (old summary and Haier), the list of one kind of change, and a change's follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class ProjectChangeScreensTest {

    /**
     * Change lists, kinds and details go through this path; the follow-ups of a change use the
     * work order path below.
     */
    private static final String CHANGE = "/newmobilehandle/projectChange.ashx";
    private static final String ORDER = "/mobileHandle/workorder/workorderhandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Hosts a tab fragment in a plain FragmentActivity; commitNow attaches it synchronously so its
     * views exist on return, and the visible hint is set as a pager sets it for the selected tab,
     * after which the tests expect the list to load.
     */
    private static FragmentActivity shown(SingleBaseFragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return host;
    }

    /**
     * Waits until the adapter holds exactly count rows, so callers read rows only after the answer
     * is bound.
     */
    private static ListView rows(FragmentActivity host, final int count) throws Exception {
        final ListView list = (ListView) host.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void changeTabListsEachKindOfChangeAndAddsOneOfTheKindPicked() throws Exception {
        backend.server.answer(CHANGE, "changelist", read("project", "change_kinds"));
        // The kind list is answered as well, since the add button's choices are built from it.
        backend.server.answer(CHANGE, "changetypelist", read("project", "change_kind_types"));
        FragmentActivity host = shown(ProjectChangeOldFragment.newInstance(51));
        ListView list = rows(host, 2);
        assertEquals("51", backend.server.lastRequest(CHANGE, "changelist").param("projectId"));
        assertEquals("¥3200.00", rowText(list, 0, R.id.add_money_tx));
        assertEquals("洽商数：", rowText(list, 1, R.id.change_count_hint_tx));

        // performItemClick with position and id 1 stands in for a tap on the second row; the
        // started intent is then read from the host's shadow.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectChangeListActivity.class.getName(), opened.getComponent().getClassName());
        Bundle data = opened.getBundleExtra("data");
        assertEquals(51, data.getInt("projectId"));
        // typeid 2 and isFree 1 come from the second row of the answer; the fragment itself was
        // only given 51.
        assertEquals(2, data.getInt("typeid"));
        assertEquals(1, data.getInt("isFree"));

        // The kinds arrive on their own request, so the test waits for it before tapping add, or
        // the dialog could open without them.
        backend.server.awaitRequest(CHANGE, "changetypelist", 10000);
        // Each attempt clicks add again and tries to tap the entry in the latest dialog; tapText's
        // boolean result ends the wait once the entry was found and tapped.
        BackendRule.idleUntil(() -> {
            host.findViewById(R.id.project_add_tx).performClick();
            return tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "减项变更");
        });
        // The add screen's intent is read from the application's shadow, not the host's.
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddReduceChangeProjectActivity.class.getName(), add.getComponent().getClassName());
        // typeId 12 and the title come from the picked entry of the kind answer.
        assertEquals(12, add.getIntExtra("typeId", 0));
        assertEquals("减项变更", add.getStringExtra("title"));
    }

    @Test
    public void haierChangeTabShowsEachChangeAndOpensTheListOfItsKind() throws Exception {
        backend.server.answer(CHANGE, "changelist", read("project", "haier_changes"));
        FragmentActivity host = shown(HaierProjectChangeFragment.newInstance(51));
        ListView list = rows(host, 2);
        // On this tab the view ids hold other content than on the first tab's rows: the time sits
        // in add_projectname and the change's name in add_money_tx.
        assertEquals("2024-05-06 10:20", rowText(list, 0, R.id.add_projectname));
        assertEquals("阳台改窗", rowText(list, 1, R.id.add_money_tx));
        // The state text is padded with one space on each side, and the assertion includes them.
        assertEquals(" 已通过 ", rowText(list, 1, R.id.acceptance_state));

        // Row 0 hands on typeid 31 from its answer together with the fragment's project id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Bundle data = shadowOf(host).getNextStartedActivity().getBundleExtra("data");
        assertEquals(31, data.getInt("typeid"));
        assertEquals(51, data.getInt("projectId"));
    }

    @Test
    public void haierChangeTabAsksTheTypesAndAddsAChangeOfTheKindPicked() throws Exception {
        backend.server.answer(CHANGE, "changelist", read("project", "haier_changes"));
        backend.server.answer(CHANGE, "changetypelist", read("project", "change_kind_types"));
        FragmentActivity host = shown(HaierProjectChangeFragment.newInstance(51));
        rows(host, 2);
        // Here the kind request is awaited directly and its projectId must be the 51 the fragment
        // was created with.
        assertEquals("51", backend.server.awaitRequest(CHANGE, "changetypelist", 10000).param("projectId"));
        BackendRule.idleUntil(() -> {
            host.findViewById(R.id.added_change_project).performClick();
            return tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "减项变更");
        });
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddReduceChangeProjectActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(12, add.getIntExtra("typeId", 0));
    }

    @Test
    public void aChangeTabShowsTheRefusalOfTheServer() throws Exception {
        // A refused answer shows its message in an alert, which is all this test waits for.
        backend.server.answer(CHANGE, "changelist", read("project", "failed"));
        shown(HaierProjectChangeFragment.newInstance(51));
        BackendRule.idleUntil(() -> "没有权限查看".equals(lastAlert()));
    }

    /**
     * Wraps the Bundle under data, as the tab fragments pass it, and builds the list activity
     * through its full lifecycle.
     */
    private ProjectChangeListActivity changeList(Bundle data, Intent intent) {
        return Robolectric.buildActivity(ProjectChangeListActivity.class, intent.putExtra("data", data)).setup().get();
    }

    @Test
    public void listOfAKindShowsItsTotalsAndEachChangeWithItsApprovalFlow() throws Exception {
        backend.server.answer(CHANGE, "changedetail", read("project", "change_records"));
        Bundle data = new Bundle();
        data.putInt("projectId", 51);
        data.putInt("typeid", 1);
        ProjectChangeListActivity activity = changeList(data, new Intent());
        // money_count showing 2 marks that the totals from the answer are bound.
        BackendRule.idleUntil(() -> "2".equals(text(activity.getWindow().getDecorView(), R.id.money_count)));
        BackendServer.Received asked = backend.server.lastRequest(CHANGE, "changedetail");
        assertEquals("51", asked.param("projectId"));
        // The Bundle's typeid goes out as typeId, and the first page is asked for as pageindex 1.
        assertEquals("1", asked.param("typeId"));
        assertEquals("1", asked.param("pageindex"));
        assertEquals("变更金额", text(activity.getWindow().getDecorView(), R.id.change_type_tx));
        // The total is shown with thousands grouping and no currency sign, unlike the row amounts
        // below.
        assertEquals("3,700.00", text(activity.getWindow().getDecorView(), R.id.money_full_tx));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("厨房增加吊柜", itemText(list, 0, R.id.disname_tx));
        assertEquals("¥3200.00", itemText(list, 0, R.id.change_cost_tx));
        assertEquals("¥450.00", itemText(list, 1, R.id.change_receivables_tx));
        assertEquals("共 1 张", itemText(list, 1, R.id.annex_size_tx));

        // A holder is created and bound by hand for row 0 so its procedure view carries that row's
        // listener; clicking it opens the approval flow with change id 9 and the project id.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.procedure_rela).performClick();
        Intent flow = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeApprovalProcessActivity.class.getName(), flow.getComponent().getClassName());
        assertEquals(9, flow.getIntExtra("id", 0));
        assertEquals(51, flow.getIntExtra("projectId", 0));
    }

    @Test
    public void changesPickedElsewhereAreAskedForByTheirIdsAndAnEmptyAnswerShowsNoList() throws Exception {
        // ANY_ACTION answers every action on the path, and lastRequest without an action returns
        // the newest request of any action, so the Action parameter is checked on its own.
        backend.server.answer(CHANGE, BackendServer.ANY_ACTION, read("project", "empty_changes"));
        Bundle data = new Bundle();
        data.putString("projectIdStr", "P-51");
        data.putInt("typeid", 3);
        // With isType 1 the activity sends the idStr list as projectchangeids, the Bundle's
        // projectIdStr as projectid, and from as 1.
        ProjectChangeListActivity activity = changeList(data, new Intent().putExtra("isType", 1).putExtra("idStr", "9,10"));
        // An empty answer is shown by making the no-content image visible while the list is
        // hidden.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.nocontent_img).getVisibility() == View.VISIBLE);
        BackendServer.Received asked = backend.server.lastRequest(CHANGE);
        assertEquals("changedetail", asked.param("Action"));
        assertEquals("9,10", asked.param("projectchangeids"));
        assertEquals("P-51", asked.param("projectid"));
        assertEquals("1", asked.param("from"));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_refresh).getVisibility());
    }

    /**
     * Loads the follow-up screen of work order 88 and returns once the follow-up tab shows a count
     * of 2, so every test starts with the detail bound.
     */
    private ProjectChangeDetailsActivity followUps() throws Exception {
        backend.server.answer(ORDER, "detail", read("project", "change_feedback"));
        ProjectChangeDetailsActivity activity = Robolectric.buildActivity(ProjectChangeDetailsActivity.class,
                new Intent().putExtra("id", 88)).setup().get();
        BackendRule.idleUntil(() -> "跟进(2)".equals(text(activity.getWindow().getDecorView(), R.id.feedback_tx)));
        return activity;
    }

    @Test
    public void followUpsListTheRepliesAndTheStaffActions() throws Exception {
        ProjectChangeDetailsActivity activity = followUps();
        assertEquals("88", backend.server.lastRequest(ORDER, "detail").param("workorderid"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        assertEquals("李强", itemText(list, 1, R.id.name_dynamic));
        // The staff action labels sit on buttons whose ids name other actions; the edit group
        // stays hidden for this detail.
        assertEquals("跟进", text(activity.getWindow().getDecorView(), R.id.measure_delete_tx));
        assertEquals("分派", text(activity.getWindow().getDecorView(), R.id.measure_more_tx));
        assertEquals("结单", text(activity.getWindow().getDecorView(), R.id.measure_examine_tx));
        assertEquals(View.GONE, activity.findViewById(R.id.measure_edit_linear).getVisibility());

        activity.findViewById(R.id.find_development_linear).performClick();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePlanOrNodeProgressDetailsActivity.class.getName(), plan.getComponent().getClassName());
        // cspId 7 and projectId 51 are not among the extras, which carry only id 88, so the
        // development link takes them from the detail answer.
        assertEquals(7, plan.getIntExtra("cspId", 0));
        assertEquals(51, plan.getIntExtra("projectId", 0));
    }

    @Test
    public void aWrittenFollowUpIsSentAndTheListReloads() throws Exception {
        ProjectChangeDetailsActivity activity = followUps();
        // The reminder answer can be registered after the detail load, since it is only needed
        // once the follow-up is sent.
        backend.server.answer(ORDER, "reminder", read("project", "ok"));
        activity.findViewById(R.id.measure_delete_linear).performClick();
        // The follow-up input is a popup window, reached through the application's shadow.
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(input.isShowing());
        ((EditText) input.getContentView().findViewById(R.id.edit_input_text)).setText("已和业主确认");
        input.getContentView().findViewById(R.id.send_view).performClick();

        BackendServer.Received sent = backend.server.awaitRequest(ORDER, "reminder", 10000);
        assertEquals("88", sent.param("workorderid"));
        assertEquals("已和业主确认", sent.param("remarks"));
        // The remarks go out exactly as typed, and replyid goes as 0 for this follow-up.
        assertEquals("0", sent.param("replyid"));
        // The success toast shows the reminder answer was handled.
        BackendRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
