/*
 * Tests the approval home: its pager of approval lists, the switch to my applications when nothing
 * awaits approval, paging after a failed load, and the filter panel. The lists live in fragments,
 * some of them nested in others, so fragmentOf searches the fragment managers recursively, and
 * listOf and rows read the shown list from the fragment it finds. tabIndexes collects the tabIndex
 * of every recorded request for one action, which lets tests check which tabs have loaded in any
 * order. myworklistv1 and myworklistV1 differ only in case and are answered separately: one feeds
 * the approval tabs, the other my applications.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.fragment.FragmentApprovalAll;
import com.mobile.cloudcubic.home.coordination.process.fragment.FragmentApprovalIssued;
import com.mobile.cloudcubic.home.coordination.process.fragment.FragmentApprovalPending;
import com.mobile.cloudcubic.home.coordination.process.fragment.MineApplyFragment;

import com.mobile.cloudcubic.home.coordination.OpenedScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.process.ProcessJson.WORKFLOW;
import static com.mobile.cloudcubic.home.coordination.CoordJson.alertShown;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The approval home: the lists of approvals to handle, my applications, and the filter panel. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalHomeScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public OpenedScreens screens = new OpenedScreens();

    /** As the home menu opens it ("申请审批", with the count of approvals waiting). */
    private ApprovalHomeActivity open() {
        // The title extra is expected back as the header text; dataCount 2 is passed as the number
        // of waiting approvals.
        return screens.start(ApprovalHomeActivity.class,
                new Intent().putExtra("title", "申请审批").putExtra("dataCount", 2));
    }

    /** The shown list of the first fragment of TYPE, looked for in the screen's fragments and theirs. */
    private static ListView listOf(FragmentManager manager, Class<? extends Fragment> type) {
        // Returns null while the fragment is absent; otherwise reads its list, which assumes the
        // fragment layout holds gencenter_list.
        Fragment f = fragmentOf(manager, type);
        return f == null ? null : (ListView) f.getView().findViewById(R.id.gencenter_list);
    }

    /** The first added fragment of TYPE, looked for in the screen's fragments and theirs. */
    private static <T extends Fragment> T fragmentOf(FragmentManager manager, Class<T> type) {
        // Returns the first match in manager order that already has a view. A matching fragment
        // without a view is skipped, but its children are still searched.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            // Only added fragments have their child managers searched.
            T inner = f.isAdded() ? fragmentOf(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static int rows(ApprovalHomeActivity activity, Class<? extends Fragment> type) {
        ListView list = listOf(activity.getSupportFragmentManager(), type);
        // Returns -1 while the fragment or its list is absent, so waits for a row count keep
        // waiting instead of failing.
        return list == null ? -1 : count(list);
    }

    private List<String> tabIndexes(String action) {
        List<String> out = new ArrayList<>();
        for (BackendServer.Received r : backend.server.requests()) {
            // Exact, case-sensitive match, so myworklistv1 and myworklistV1 requests are kept
            // apart.
            if (action.equals(r.action)) {
                out.add(r.param("tabIndex"));
            }
        }
        return out;
    }

    @Test
    public void approvalTabsListTheApprovalsAndOpenOne() throws Exception {
        backend.server.answer(WORKFLOW, "myworklistv1", read("coord", "approvals"));
        final ApprovalHomeActivity activity = open();
        // The all tab loads first, sending tabIndex 0 with isFromMain 1 in the form.
        BackendRule.idleUntil(() -> rows(activity, FragmentApprovalAll.class) == 1);
        assertEquals("申请审批", text(activity, R.id.all_titlename));
        BackendServer.Received all = backend.server.lastRequest(WORKFLOW, "myworklistv1");
        assertEquals("0", all.param("tabIndex"));
        assertEquals("1", all.form.get("isFromMain"));

        ListView list = listOf(activity.getSupportFragmentManager(), FragmentApprovalAll.class);
        assertEquals("张三_出差申请", text(row(list, 0), R.id.approval_name));
        assertEquals("单号：SP2024050601", text(row(list, 0), R.id.order_info));
        assertEquals("待李经理审批", text(row(list, 0), R.id.approval_operation_tx));
        // Tapping the row opens the new details screen with the row's id 501.
        list.performItemClick(row(list, 0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApprovalDetailsNewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(501, details.getIntExtra("id", 0));

        // The other tabs load when shown: to do (tabIndex 1), done (3) and copied to me (4).
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_report);
        pager.setCurrentItem(1);
        BackendRule.idleUntil(() -> rows(activity, FragmentApprovalPending.class) == 1);
        // Page 3 is expected to load tabIndex 4, so pager positions and tabIndex values do not
        // match one for one; the wait is on the request rather than on a list.
        pager.setCurrentItem(3);
        BackendRule.idleUntil(() -> tabIndexes("myworklistv1").contains("4"));
        // containsAll ignores any other indexes that were also requested.
        assertTrue(tabIndexes("myworklistv1").containsAll(Arrays.asList("0", "1", "4")));
    }

    @Test
    public void withNothingToApproveTheHomeTurnsToMyApplications() throws Exception {
        // An empty approvals reply makes the home check the mine button and load myworklistV1 with
        // tabIndex 5, answered here with one row.
        backend.server.answer(WORKFLOW, "myworklistv1", read("coord", "approvals_empty"));
        backend.server.answer(WORKFLOW, "myworklistV1", read("coord", "approvals"));
        final ApprovalHomeActivity activity = open();
        BackendRule.idleUntil(() -> ((RadioButton) activity.findViewById(R.id.cb_mine)).isChecked()
                && rows(activity, FragmentApprovalIssued.class) == 1);
        assertTrue(tabIndexes("myworklistV1").contains("5"));
        ListView mine = listOf(activity.getSupportFragmentManager(), FragmentApprovalIssued.class);
        assertEquals("去上海见客户", text(row(mine, 0), R.id.approval_content));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextPullUp() throws Exception {
        backend.server.answer(WORKFLOW, "myworklistv1", read("coord", "approvals"));
        final ApprovalHomeActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.vp_report)).setCurrentItem(1);
        BackendRule.idleUntil(() -> rows(activity, FragmentApprovalPending.class) == 1);
        FragmentApprovalPending pending = fragmentOf(activity.getSupportFragmentManager(), FragmentApprovalPending.class);

        // Worked case: page 1 has loaded, the pull-up asks for page 2 and gets the failed reply.
        // The next pull-up must ask for page 2 again, so a failed page does not move the index on.
        backend.server.answer(WORKFLOW, "myworklistv1", read("coord", "failed"));
        pending.onPullUpToRefresh(null);
        BackendRule.idleUntil(() -> alertShown("没有权限查看"));
        backend.server.answer(WORKFLOW, "myworklistv1", read("coord", "approvals"));
        // Drops the recorded requests so the await below sees only the retry.
        backend.server.clear();
        pending.onPullUpToRefresh(null);
        assertEquals("2", backend.server.awaitRequest(WORKFLOW, "myworklistv1", 5000).param("pageindex"));
    }

    @Test
    public void myApplicationsAskTheNextPageWithTheChosenState() throws Exception {
        backend.server.answer(WORKFLOW, "myworklistv1", read("coord", "approvals_empty"));
        backend.server.answer(WORKFLOW, "myworklistV1", read("coord", "approvals"));
        final ApprovalHomeActivity activity = open();
        BackendRule.idleUntil(() -> rows(activity, FragmentApprovalIssued.class) == 1);
        // Delivers a state filter result of 3 straight to the fragment, as if returned from the
        // filter screen; the wait that follows shows the list reloading with stateids 3.
        fragmentOf(activity.getSupportFragmentManager(), MineApplyFragment.class)
                .onActivityResult(292, 338, new Intent().putExtra("state", "3"));
        BackendRule.idleUntil(() -> "3".equals(backend.server.lastRequest(WORKFLOW, "myworklistV1").form.get("stateids")));

        backend.server.clear();
        // The next page keeps the chosen state: pageindex 2 is asked with stateids still 3.
        fragmentOf(activity.getSupportFragmentManager(), FragmentApprovalIssued.class).onPullUpToRefresh(null);
        BackendServer.Received next = backend.server.awaitRequest(WORKFLOW, "myworklistV1", 5000);
        assertEquals("2", next.param("pageindex"));
        assertEquals("3", next.form.get("stateids"));
    }

    @Test
    public void theFilterPanelSendsTheChosenStateToTheShownList() throws Exception {
        backend.server.answer(WORKFLOW, "myworklistv1", read("coord", "approvals"));
        backend.server.answer(WORKFLOW, "filterlist", read("coord", "approval_filters"));
        final ApprovalHomeActivity activity = open();
        BackendRule.idleUntil(() -> rows(activity, FragmentApprovalAll.class) == 1);

        // The operation button opens the filter panel, which loads its groups with the shown tab's
        // index, 0.
        activity.findViewById(R.id.all_operation_btn).performClick();
        final View panel = activity.findViewById(R.id.typechild_view);
        BackendRule.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("0", backend.server.lastRequest(WORKFLOW, "filterlist").param("tabIndex"));
        ListView groups = (ListView) activity.findViewById(R.id.typechild_list);
        View group = row(groups, 0);
        assertEquals("审批状态", text(group, R.id.screen_name_tx));
        GridView options = (GridView) group.findViewById(R.id.screen_grid_view);
        // Chooses the second option of the first group; with this fixture that option means state
        // 3.
        options.performItemClick(null, 1, 1);

        backend.server.clear();
        // Submitting reloads the shown tab, tabIndex 0, with the chosen state and hides the panel.
        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(WORKFLOW, "myworklistv1", 5000);
        assertEquals("0", sent.param("tabIndex"));
        assertEquals("3", sent.form.get("stateids"));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
