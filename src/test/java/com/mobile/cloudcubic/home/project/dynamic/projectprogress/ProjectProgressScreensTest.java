/*
 * Tests the project progress screen, which asks the backend for per-status node counts, builds one
 * tab per status and opens on the tab chosen by the ids extra. The selected tab's fragment then
 * loads its node list with a filter taken from that same extra. Tapping a node starts the single
 * node progress details screen. The test waits for both the tabs and the node request before
 * asserting, because both load asynchronously.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The progress statistics of a project: one tab per node status, each listing its nodes. */
@RunWith(RobolectricTestRunner.class)
public class ProjectProgressScreensTest {

    /**
     * Both the status counts and the node list come from this handler under different actions.
     */
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theChosenStatusTabListsItsNodesAndANodeOpensItsProgress() throws Exception {
        // The action name is passed to answer exactly as the screen sends it, because the stub
        // matches it literally.
        backend.server.answer(DYNAMIC, "getconstructionscduleprojectstatusmodulecount", read("dynamic", "project_statistics"));
        backend.server.answer(DYNAMIC, "getallconstructionscheduleproject", read("dynamic", "progress_nodes"));
        ProjectProgressActivity activity = Robolectric.buildActivity(ProjectProgressActivity.class,
                new Intent().putExtra("projectId", "12").putExtra("ids", 2)).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.project_progress_tab);
        // The tabs are built from the counts response and the node request follows from the tab
        // selection, so both conditions must hold before the checks run.
        BackendRule.idleUntil(() -> tabs.getTabCount() == 2
                && backend.server.lastRequest(DYNAMIC, "getallconstructionscheduleproject") != null);

        assertEquals("12", backend.server.lastRequest(DYNAMIC, "getconstructionscduleprojectstatusmodulecount").param("projectids"));
        assertEquals("延期节点(3)", tabs.getTabAt(0).getText().toString());
        assertEquals("待验收(0)", tabs.getTabAt(1).getText().toString());
        // With ids set to 2, the screen selects the second tab, index 1.
        assertEquals(1, tabs.getSelectedTabPosition());
        // The same ids value, 2, is sent as flitertype for the selected tab's node list.
        assertEquals("2", backend.server.lastRequest(DYNAMIC, "getallconstructionscheduleproject").param("flitertype"));

        // The fragment at index 1 matches the selected tab, which is the one that issued the node
        // request.
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(1);
        ListView nodes = (ListView) shown.getView().findViewById(R.id.list_view);
        // The fragment's list fills after its own response arrives, so the test waits for it
        // separately from the tabs.
        BackendRule.idleUntil(() -> count(nodes) == 1);
        assertEquals("水电开槽", text(row(nodes, 0), R.id.progress_name));
        // Planned and actual ranges are shown on one line. The actual range has no end date, so
        // nothing follows its tilde.
        assertEquals("计划：03-05~03-10    实际：03-06~", text(row(nodes, 0), R.id.tv_next_date));
        nodes.performItemClick(row(nodes, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePlanOrNodeProgressDetailsActivity.class.getName(), next.getComponent().getClassName());
        // cspId 52 is not among the extras, so it comes from the clicked node's data in the
        // progress_nodes fixture.
        assertEquals(52, next.getIntExtra("cspId", 0));
        assertEquals(12, next.getIntExtra("projectId", 0));
    }
}
