/*
 * Drives a project's record tabs (delays, changes, rectification notices, acceptances and
 * dispatches) under Robolectric against canned backend replies. Each test shows one fragment
 * through DynamicTabs and polls with BackendRule.idleUntil until rows, requests or alerts appear.
 * It then checks the text, the request parameters and the Intent a click started. Some tests edit
 * a stored reply with String.replace to reach one branch. Such an edit has no effect unless the
 * quoted text appears exactly as written in the data.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.change.ProjectChangeListActivity;
import com.mobile.cloudcubic.home.project.dynamic.DynamicTabs;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.project.dynamic.DynamicTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A project's record tabs: delays, changes, notices, acceptances and dispatches. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabsTest {

    /**
     * Delay lists are read from this handler with the "delaylist" action.
     */
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";
    /**
     * Acceptance listing and submission go through this handler, as "listv1" and
     * "submitprojectaccept".
     */
    private static final String ACCEPT = "/newmobilehandle/constructionAccept.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Looks the list up on every call, so it always reads the fragment's current view. All the
     * fragments tested here use the gencenter_list id.
     */
    private static ListView list(android.support.v4.app.Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.gencenter_list);
    }

    @Test
    public void delaysListTheRequestsFilterByStatusAndARowOpensItsDetails() throws Exception {
        backend.server.answer(DYNAMIC, "delaylist", read("dynamic", "delays"));
        DynamicTabs tabs = new DynamicTabs();
        DelayNewFragment fragment = tabs.show(DelayNewFragment.newInstance(12));
        BackendRule.idleUntil(() -> count(list(fragment)) == 1);

        // Row 0 must show both the delay reason and its approval state, "审批中".
        assertTrue(texts(row(list(fragment), 0)).contains("顺延 - 业主原因（水电安装）"));
        assertTrue(texts(row(list(fragment), 0)).contains("审批中"));
        // The third chip, 已审核/未签署, asks for type 3.
        RecyclerView chips = (RecyclerView) fragment.getView().findViewById(R.id.filter_set_rcview);
        // Clearing the recorded requests makes the poll below wait for the request from the chip
        // click, not match the one from the first load.
        backend.server.clear();
        // Index 2 is the third chip, described in the comment above.
        row(chips, 2).findViewById(R.id.btn_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(DYNAMIC, "delaylist") != null);
        assertEquals("3", backend.server.lastRequest(DYNAMIC, "delaylist").param("type"));

        // The same reply answers the filtered request, so the one row is still there to click.
        list(fragment).performItemClick(row(list(fragment), 0), 0, 0);
        Intent next = tabs.next();
        assertEquals(DelayNewDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The id 44 comes from the delays reply; "projectId" carries the 12 given to newInstance.
        assertEquals(44, next.getIntExtra("id", 0));
        assertEquals(12, next.getIntExtra("projectId", 0));
    }

    @Test
    public void aDelayRequestIsRefusedWithoutProgressOrBeforeWorkStarts() throws Exception {
        backend.server.answer(DYNAMIC, "delaylist", read("dynamic", "delays_not_open"));
        DynamicTabs tabs = new DynamicTabs();
        DelayFragment old = tabs.show(DelayFragment.newInstance(12));
        // Before the list has come back the project has no progress.
        old.getView().findViewById(R.id.bottom_linear).performClick();
        // This alert comes before any reply has been handled.
        assertEquals("暂无进度！", lastAlert());
        // The older fragment still sends its list request with projectId 12. The test waits up to
        // a limit of 5000 for it.
        assertEquals("12", backend.server.awaitRequest(DYNAMIC, "delaylist", 5000).param("projectId"));

        DelayNewFragment fragment = tabs.show(DelayNewFragment.newInstance(12));
        // The click is retried on every poll. The not-started alert is expected only once the
        // "delays_not_open" reply has been handled, and an earlier click may produce something
        // else.
        BackendRule.idleUntil(() -> {
            fragment.getView().findViewById(R.id.rectification_add_tx).performClick();
            return "暂未开工！".equals(lastAlert());
        });
        // A refused request starts no activity, so next() returns null.
        assertNull(tabs.next());
    }

    @Test
    public void changesListTheRecordsAndARowOpensItsList() throws Exception {
        backend.server.answer("/newmobilehandle/projectChange.ashx", "changelist", read("dynamic", "changes"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "changetypelist", read("dynamic", "change_types"));
        DynamicTabs tabs = new DynamicTabs();
        ChangeNewFragment fragment = tabs.show(ChangeNewFragment.newInstance(12));
        // As with the material bills, the type list is a second request. The poll waits for it as
        // well as for the rows.
        BackendRule.idleUntil(() -> count(list(fragment)) == 2
                && backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "changetypelist") != null);

        // Amounts are shown with a yuan sign and two decimals, for example ¥3200.00.
        assertTrue(texts(row(list(fragment), 0)).contains("¥3200.00"));
        list(fragment).performItemClick(row(list(fragment), 1), 1, 1);
        Intent next = tabs.next();
        assertEquals(ProjectChangeListActivity.class.getName(), next.getComponent().getClassName());
        // Here the type id is nested in the "data" bundle extra, not set directly on the Intent.
        // Row 1 gives 92.
        assertEquals(92, next.getBundleExtra("data").getInt("typeid"));
    }

    @Test
    public void aRefusedChangeListShowsTheServersMessageAndAsksNoTypes() throws Exception {
        backend.server.answer("/newmobilehandle/projectChange.ashx", "changelist", read("dynamic", "not_allowed"));
        new DynamicTabs().show(ChangeNewFragment.newInstance(12));
        // The alert shows the message text sent by the server.
        BackendRule.idleUntil(() -> "暂无权限查看".equals(lastAlert()));
        // The type list is requested only after a successful change list, so a refused list must
        // leave no "changetypelist" request.
        assertNull(backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "changetypelist"));
    }

    @Test
    public void noticesListTheRectificationsAndARowOpensItsDetails() throws Exception {
        backend.server.answer("/newmobilehandle/ProjectRemould.ashx", "listv1", read("dynamic", "rectifications"));
        DynamicTabs tabs = new DynamicTabs();
        RectificationNewFragment fragment = tabs.show(RectificationNewFragment.newInstance(12));
        BackendRule.idleUntil(() -> count(list(fragment)) == 1);

        // This handler also takes the lowercase "projectid".
        assertEquals("12", backend.server.lastRequest("/newmobilehandle/ProjectRemould.ashx", "listv1").param("projectid"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rectification_add_tx).getVisibility());
        assertTrue(texts(row(list(fragment), 0)).contains("墙面开裂（泥木阶段）"));
        list(fragment).performItemClick(row(list(fragment), 0), 0, 0);
        Intent next = tabs.next();
        assertEquals(RectificationNewDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(66, next.getIntExtra("id", 0));
    }

    @Test
    public void acceptancesShowTheCountsOpenTheRightDetailsAndSubmit() throws Exception {
        backend.server.answer(ACCEPT, "listv1", read("dynamic", "acceptances"));
        backend.server.answer(ACCEPT, "submitprojectaccept", read("dynamic", "ok"));
        DynamicTabs tabs = new DynamicTabs();
        AcceptanceFragment fragment = tabs.show(AcceptanceFragment.newInstance(12));
        BackendRule.idleUntil(() -> count(list(fragment)) == 2);

        View view = fragment.getView();
        // The header shows the progress as a percentage and the owner confirmations as a count
        // with "次", for example 98% and 3次.
        assertEquals("98%", text(view, R.id.acceptance_progress_tx));
        assertEquals("3次", text(view, R.id.owner_confirmed_tx));
        // A row with a standard opens the standard list, one without opens the follow-up details.
        list(fragment).performItemClick(row(list(fragment), 0), 0, 0);
        Intent next = tabs.next();
        assertEquals(StandardAcceptanceListActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 passes its standard's id 71 as "cspId" and a type id of 3. Row 1 passes only its
        // own id, 72.
        assertEquals(71, next.getIntExtra("cspId", 0));
        assertEquals(3, next.getIntExtra("typeId", 0));
        list(fragment).performItemClick(row(list(fragment), 1), 1, 1);
        next = tabs.next();
        assertEquals(AcceptanceFollowUpDeatilsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(72, next.getIntExtra("id", 0));

        assertEquals(View.VISIBLE, view.findViewById(R.id.submit_tx).getVisibility());
        view.findViewById(R.id.submit_tx).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(ACCEPT, "submitprojectaccept") != null);
        // A plain submit sends status "1".
        assertEquals("1", backend.server.lastRequest(ACCEPT, "submitprojectaccept").param("status"));
    }

    @Test
    public void anAcceptanceWithoutTemplateDateOrCountShowsItsStatus() throws Exception {
        // Blanking markDate and newStateStr removes both the date and the state string. Row 1 must
        // still show "待验收" in its date field.
        backend.server.answer(ACCEPT, "listv1", read("dynamic", "acceptances")
                .replace("\"markDate\":\"2024-03-09\"", "\"markDate\":\"\"").replace("\"newStateStr\":\"待验收\"", "\"newStateStr\":\"\""));
        AcceptanceFragment fragment = new DynamicTabs().show(AcceptanceFragment.newInstance(12));
        BackendRule.idleUntil(() -> count(list(fragment)) == 2);

        assertEquals("待验收", text(row(list(fragment), 1), R.id.acceptance_date));
    }

    @Test
    public void anApprovalWithOneFlowIsSubmittedWithThatFlow() throws Exception {
        // Changing showBtnType from 1 to 3 makes the fragment offer the approval button in place
        // of the plain submit.
        backend.server.answer(ACCEPT, "listv1", read("dynamic", "acceptances").replace("\"showBtnType\":1", "\"showBtnType\":3"));
        // The reply reports exactly one workflow, with id 55, so no choice of flow is needed.
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse",
                "{\"status\":200,\"msg\":\"\",\"data\":{\"workFlowCount\":1,\"isEnable\":1,\"workFlowId\":55,\"msgStr\":\"\"}}");
        backend.server.answer("/newmobilehandle/projectChange.ashx", "israngeperson", read("dynamic", "range_person"));
        backend.server.answer(ACCEPT, "submitprojectaccept", read("dynamic", "ok"));
        AcceptanceFragment fragment = new DynamicTabs().show(AcceptanceFragment.newInstance(12));
        BackendRule.idleUntil(() -> count(list(fragment)) == 2);

        fragment.getView().findViewById(R.id.examine_approve_linear).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(ACCEPT, "submitprojectaccept") != null);
        // An approval sends status "3" together with the single flow's id, "55".
        assertEquals("3", backend.server.lastRequest(ACCEPT, "submitprojectaccept").param("status"));
        assertEquals("55", backend.server.lastRequest(ACCEPT, "submitprojectaccept").param("flowId"));
    }

    @Test
    public void theOlderAcceptanceTabOpensEmptyWithoutARequest() {
        DynamicTabs tabs = new DynamicTabs();
        NewAcceptanceFragment fragment = tabs.show(NewAcceptanceFragment.newInstance(12));
        // No replies are registered, and the list must stay empty with no request recorded at all.
        assertEquals(0, count(list(fragment)));
        assertTrue(backend.server.requests().isEmpty());
    }

    @Test
    public void dispatchesListAcceptancesThenInspectionsAndOpenTheirDetails() throws Exception {
        backend.server.answer("/newmobilehandle/applyAccept.ashx", "list", read("dynamic", "dispatches"));
        backend.server.answer("/newmobilehandle/applyAccept.ashx", "checklist", read("dynamic", "inspection_dispatches"));
        DynamicTabs tabs = new DynamicTabs();
        DistributeLeafletsFragment fragment = tabs.show(DistributeLeafletsFragment.newInstance(12));
        // The dispatch tab opens on acceptances, so only the "list" action is expected at first.
        BackendRule.idleUntil(() -> count(list(fragment)) == 1);

        assertTrue(texts(row(list(fragment), 0)).contains("验收监理:赵监理"));
        list(fragment).performItemClick(row(list(fragment), 0), 0, 0);
        Intent next = tabs.next();
        assertEquals(AcceptanceDispatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        // For dispatches the "projectId" extra carries the row's own id, 101, not the project's
        // 12.
        assertEquals(101, next.getIntExtra("projectId", 0));

        RecyclerView titles = (RecyclerView) fragment.getView().findViewById(R.id.title_recyclerview);
        // The second title entry switches the tab to inspections, which are read with the
        // "checklist" action.
        row(titles, 1).performClick();
        // Both lists hold one row, so counting alone cannot tell them apart. The poll also waits
        // for the inspection text.
        BackendRule.idleUntil(() -> count(list(fragment)) == 1 && texts(row(list(fragment), 0)).contains("中期巡检"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.add_inspection_tx).getVisibility());
        list(fragment).performItemClick(row(list(fragment), 0), 0, 0);
        next = tabs.next();
        assertEquals(InspectionDispatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Again the row id, 102, travels as "projectId".
        assertEquals(102, next.getIntExtra("projectId", 0));
    }

    @Test
    public void aPullUpOnTheDispatchesAsksForTheNextPage() throws Exception {
        backend.server.answer("/newmobilehandle/applyAccept.ashx", "list", read("dynamic", "dispatches"));
        DistributeLeafletsFragment fragment = new DynamicTabs().show(DistributeLeafletsFragment.newInstance(12));
        BackendRule.idleUntil(() -> count(list(fragment)) == 1);
        // The first load asks for page "1".
        assertEquals("1", backend.server.lastRequest("/newmobilehandle/applyAccept.ashx", "list").param("pageIndex"));

        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) fragment.getView().findViewById(R.id.pullScrollview);
        // The pull listener is read by reflection from the field mOnRefreshListener2 and called
        // directly, so no touch gesture has to be simulated.
        PullToRefreshBase.OnRefreshListener2 pull = ReflectionHelpers.getField(scroll, "mOnRefreshListener2");
        pull.onPullUpToRefresh(scroll);
        // The same reply answers page 2. The list reaching two rows shows the new page was added
        // after the first rather than replacing it.
        BackendRule.idleUntil(() -> count(list(fragment)) == 2);
        assertEquals("2", backend.server.lastRequest("/newmobilehandle/applyAccept.ashx", "list").param("pageIndex"));
    }

    @Test
    public void anInspectionColourWithoutAHashStillColoursItsTime() throws Exception {
        backend.server.answer("/newmobilehandle/applyAccept.ashx", "list", read("dynamic", "dispatches"));
        backend.server.answer("/newmobilehandle/applyAccept.ashx", "checklist",
                read("dynamic", "inspection_dispatches").replace("\"color\":\"#43A047\"", "\"color\":\"43A047\""));
        DistributeLeafletsFragment fragment = new DynamicTabs().show(DistributeLeafletsFragment.newInstance(12));
        BackendRule.idleUntil(() -> count(list(fragment)) == 1);
        row((RecyclerView) fragment.getView().findViewById(R.id.title_recyclerview), 1).performClick();
        // Both the request and the row are awaited, because the list already has one row before
        // the switch.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/newmobilehandle/applyAccept.ashx", "checklist") != null
                && count(list(fragment)) == 1 && texts(row(list(fragment), 0)).contains("中期巡检"));
        // 0xFF43A047 is the reply's six hex digits with full alpha, 0xFF, placed in front.
        assertEquals(0xFF43A047, ((TextView) row(list(fragment), 0).findViewById(R.id.reality_tx)).getCurrentTextColor());
    }
}
