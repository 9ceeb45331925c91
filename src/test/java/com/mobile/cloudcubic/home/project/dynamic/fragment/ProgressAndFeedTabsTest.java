/*
 * Checks the project summary's progress tabs (standard and haier) and its dynamics feed against
 * canned replies. Tests build each fragment with a projectId argument, show it through
 * DynamicTabs, and wait for the list or the empty view before asserting. They cover expanding a
 * stage to reach a child node, the start-work flow with its refusal when there are no nodes,
 * paging in a second page by dragging, and the activities each row opens. ProgressFragment keeps a
 * static cspId, so it is reset before every test.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.DynamicTabs;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.StartScreens.latestDialog;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.stroke;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.project.dynamic.DynamicTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The project's progress tabs and its dynamics feed, as the project summary shows them. */
@RunWith(RobolectricTestRunner.class)
public class ProgressAndFeedTabsTest {

    /**
     * Handler path that both the progress actions and the feed action are keyed on.
     */
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void noNodeLoadedYet() {
        // ProgressFragment.cspId is static, so it outlives a fragment and a test; resetting it
        // keeps an earlier test's node from affecting the start-work assertions.
        ProgressFragment.cspId = 0;
    }

    /**
     * Builds the argument bundle the fragments read their project id from.
     */
    private static Bundle project(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", id);
        return bundle;
    }

    @Test
    public void progressListsTheStagesAndAChildNodeOpensItsProgress() throws Exception {
        // Both replies are needed: the fragment fetches the filter and the schedule.
        backend.server.answer(DYNAMIC, "constructionschedulefliter", read("dynamic", "progress_filter"));
        backend.server.answer(DYNAMIC, "constructionschedule", read("dynamic", "progress"));
        DynamicTabs tabs = new DynamicTabs();
        ProgressFragment fragment = new ProgressFragment();
        fragment.setArguments(project(12));
        tabs.show(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_refresh);
        // Two stage rows mean the first page has been bound.
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("12", backend.server.lastRequest(DYNAMIC, "constructionschedule").param("projectId"));
        assertEquals("创建进度", text(fragment.getView(), R.id.create_name));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.openwork_tx).getVisibility());
        View stage = row(list, 0);
        assertTrue(texts(stage).contains("水电阶段"));
        // The stage row shows its delay, two days here, as "延期2天".
        assertTrue(texts(stage).contains("延期2天"));
        // Tapping the stage header expands it so that its child node views appear.
        stage.findViewById(R.id.node_item).performClick();
        // Row 0 is looked up again after the tap so that the child is found in the row as it
        // stands after expanding.
        View child = row(list, 0).findViewById(R.id.item_progress_child);
        assertTrue(texts(child).contains("水电开槽"));
        child.performClick();
        Intent next = tabs.next();
        assertEquals(SinglePlanOrNodeProgressDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(52, next.getIntExtra("cspId", 0));
        assertEquals(12, next.getIntExtra("projectId", 0));
        // The child opens node progress with its own cspId 52, the fragment's project 12 and type
        // 1.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void startingWorkWithoutAnyNodeIsRefused() throws Exception {
        backend.server.answer(DYNAMIC, "constructionschedulefliter", read("dynamic", "progress_filter"));
        backend.server.answer(DYNAMIC, "constructionschedule", read("dynamic", "progress_none"));
        ProgressFragment fragment = new ProgressFragment();
        fragment.setArguments(project(12));
        new DynamicTabs().show(fragment);
        View noContent = fragment.getView().findViewById(R.id.nocontent_img);
        // With no nodes the empty image becomes visible, which marks the load as done.
        BackendRule.idleUntil(() -> noContent.getVisibility() == View.VISIBLE);

        fragment.getView().findViewById(R.id.openwork_tx).performClick();
        // Start work is refused with an alert before any open request is posted.
        assertEquals("暂无进度！", lastAlert());
        assertEquals(null, backend.server.lastRequest(DYNAMIC, "open"));
    }

    @Test
    public void startingWorkAfterASecondPageStartsTheFirstNode() throws Exception {
        backend.server.answer(DYNAMIC, "constructionschedulefliter", read("dynamic", "progress_filter"));
        backend.server.answer(DYNAMIC, "constructionschedule", read("dynamic", "progress"));
        ProgressFragment fragment = new ProgressFragment();
        fragment.setArguments(project(12));
        new DynamicTabs().show(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_refresh);
        BackendRule.idleUntil(() -> count(list) == 2);

        // The second page reuses the same fixture with ids 51, 52 and 53 replaced by 81, 82 and
        // 83, so its rows differ from page one and the count can grow from 2 to 4.
        backend.server.answer(DYNAMIC, "constructionschedule", read("dynamic", "progress")
                .replace("\"id\":51", "\"id\":81").replace("\"id\":52", "\"id\":82").replace("\"id\":53", "\"id\":83"));
        // A drag on the pull-to-refresh scroll view loads the next page; the pageIndex "2"
        // asserted below confirms which request it made.
        stroke(fragment.getView().findViewById(R.id.pulltorefreshscrollview_project_progress), 100, 500, 100, 480, 100, 100, 100, 100);
        BackendRule.idleUntil(() -> count(list) == 4);
        assertEquals("2", backend.server.lastRequest(DYNAMIC, "constructionschedule").param("pageIndex"));

        fragment.getView().findViewById(R.id.openwork_tx).performClick();
        // The confirmation dialog's positive button leads on to a date picker, which is confirmed
        // next.
        latestDialog().findViewById(R.id.btn_pos).performClick();
        ((DatePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(DYNAMIC, "open") != null);
        // Even after page two loaded, start work posts the first node of page one, cspId 51, not
        // one of the 8x ids.
        assertEquals("51", backend.server.lastRequest(DYNAMIC, "open").param("cspId"));
    }

    @Test
    public void haierProgressListsTheNodesWithTheirExceptions() throws Exception {
        backend.server.answer("/haier/work_site.ashx", "csplist", read("dynamic", "haier_progress"));
        HaierProgressFragment fragment = new HaierProgressFragment();
        fragment.setArguments(project(12));
        DynamicTabs tabs = new DynamicTabs();
        tabs.show(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.haier_progress_recycler);
        // One row means the haier node list has been bound.
        BackendRule.idleUntil(() -> count(list) == 1);

        assertEquals("12", backend.server.lastRequest("/haier/work_site.ashx", "csplist").param("projectId"));
        assertTrue(texts(row(list, 0)).contains("开工交底"));
        // A node ahead of schedule shows the gap, one day here, as "提前1天".
        assertTrue(texts(row(list, 0)).contains("提前1天"));
        row(list, 0).findViewById(R.id.content_click_ll).performClick();
        // The row's content area opens with the node's own cspId 61.
        assertEquals(61, tabs.next().getIntExtra("cspId", 0));
    }

    @Test
    public void theFeedShowsTheDynamicsAndARowOpensItsDetails() throws Exception {
        backend.server.answer(DYNAMIC, "projectdynamicv1", read("dynamic", "project_dynamics"));
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(project(12));
        DynamicTabs tabs = new DynamicTabs();
        tabs.show(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list_view_project_details_dynamic);
        BackendRule.idleUntil(() -> count(list) == 1);

        assertEquals("12", backend.server.lastRequest(DYNAMIC, "projectdynamicv1").param("projectId"));
        View row = row(list, 0);
        assertEquals("水电安装开工", text(row, R.id.title));
        assertEquals("水电安装", text(row, R.id.task_name_project_dynamic));
        // The content line joins the time and the text with a tab.
        assertEquals("10:00\t开始施工", text(row, R.id.content_hit_project_dynamic));
        row.findViewById(R.id.content_rl).performClick();
        Intent next = tabs.next();
        assertEquals(ProjectDynamicDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("cspId", 0));
        // The details screen gets the entry's cspId 7 and module 1.
        assertEquals(1, next.getIntExtra("module", 0));
        row.findViewById(R.id.progress_item_project_ll).performClick();
        // The progress part of the same row opens node progress instead of the dynamic's details.
        assertEquals(SinglePlanOrNodeProgressDetailsActivity.class.getName(), tabs.next().getComponent().getClassName());
    }
}
