/*
 * Drives the project details screen against stubbed server answers and checks what it shows and
 * where its tiles lead. All three endpoints are answered before the activity is built, because the
 * screen asks for them while it is being set up. The answers arrive asynchronously, so the test
 * idles until the project name and both grid adapters exist. It then checks the header, the people
 * strip, the two lists and the tile count. Finally it clicks tiles and reads each started intent
 * from the activity's shadow, one read per click.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The general project details: the project, its people and framework, the module tiles and files. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void detailsShowTheProjectPeopleTilesAndFilesAndATileOpensItsModule() throws Exception {
        backend.server.answer("/mobileHandle/myproject/myprojectdetail.ashx", "*", read("dynamic", "project_detail"));
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "projectdetail", read("dynamic", "project_tiles"));
        // The statistics request must carry the project id from the intent; it is checked below as
        // its projectids parameter.
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "getconstructionscduleprojectstatusmodulecount", read("dynamic", "project_statistics"));
        ProjectDetailsActivity activity = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("pd_details", 2).putExtra("projectType", 5)).setup().get();
        GridView tiles = (GridView) activity.findViewById(R.id.projectprogress_grid);
        GridView statistics = (GridView) activity.findViewById(R.id.projectstatistics_grid);
        // All three conditions are needed, because the name can arrive before either grid has an
        // adapter, and the assertions below call getAdapter() on both grids.
        BackendRule.idleUntil(() -> text(activity, R.id.project_name).length() > 0
                && tiles.getAdapter() != null && statistics.getAdapter() != null);

        assertEquals("翠苑小区3幢502", text(activity, R.id.project_name));
        assertEquals("王先生", text(activity, R.id.owner_name));
        assertEquals("2人", text(activity, R.id.project_person_num));
        // The people strip has one child per person, which agrees with the "2人" count above.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.tab_correlation_people)).getChildCount());
        assertEquals(1, count((ListView) activity.findViewById(R.id.listview_project_details)));
        assertEquals(1, count((ListView) activity.findViewById(R.id.projectfile_list)));
        // 动态, 进度, 变更, 验收, 巡检, 文件: six tiles rounded up to two rows of four.
        assertEquals(8, tiles.getAdapter().getCount());
        // The int extra 12 reaches the server as the text "12".
        assertEquals("12", backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx",
                "getconstructionscduleprojectstatusmodulecount").param("projectids"));
        // The statistics cell at index 1 is built through its adapter and shows a count of 0 from
        // the statistics answer.
        assertEquals("0", text(statistics.getAdapter().getView(1, null, statistics), R.id.count_tx));

        // Position 2 is the third tile, 变更, and its name travels to the summary screen as the
        // pd_Jump extra.
        tiles.performItemClick(tiles.getAdapter().getView(2, null, tiles), 2, 2);
        // getNextStartedActivity removes the intent it returns, so each click is followed by
        // exactly one read, and that read sees only the intent the click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectSummaryNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("变更", next.getStringExtra("pd_Jump"));
        tiles.performItemClick(tiles.getAdapter().getView(4, null, tiles), 4, 4);
        assertEquals("赏罚", shadowOf(activity).getNextStartedActivity().getStringExtra("pd_Jump")); // the 巡检 tile opens the summary's isShowXJ tab
        // The first statistics cell does not open the summary screen; it opens the progress
        // screen.
        statistics.performItemClick(statistics.getAdapter().getView(0, null, statistics), 0, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectProgressActivity.class.getName(), next.getComponent().getClassName());
        // Here projectId is passed on as a String extra "12", so it has to be read with
        // getStringExtra.
        assertEquals("12", next.getStringExtra("projectId"));
    }
}
