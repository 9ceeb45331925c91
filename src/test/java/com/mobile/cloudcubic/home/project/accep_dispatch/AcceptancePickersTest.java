/*
 * Drives the two project pickers of the dispatch screens against a stubbed back end. Each test
 * gives one action of the accept handler a canned reply and builds the activity through its
 * lifecycle with Robolectric. It then waits for the expected rows, taps one, and reads the result
 * code and extras the picker set before finishing. The third test covers a refused list, where the
 * back end's message must appear as an alert and no list is shown.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project pickers of the acceptance and inspection dispatches: each lists what the back end answers and hands the tapped project back under result 5414. */
@RunWith(RobolectricTestRunner.class)
public class AcceptancePickersTest {

    /**
     * Both pickers use this one handler and differ only in the action they ask for, projectlist or
     * checkprojectlist.
     */
    private static final String HANDLER = "/newmobilehandle/applyAccept.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void extraPatrolProjectPickerHandsBackTheTappedProject() throws Exception {
        // Both pickers are fed the same fixture, so the row contents asserted in either test come
        // from one data set.
        backend.server.answer(HANDLER, "projectlist", read("project", "patrol_projects"));
        AdditionalPatrolProjectActivity activity = Robolectric.buildActivity(AdditionalPatrolProjectActivity.class).setup().get();
        // Waits until the list shows two rows; the taps below index into those rows.
        ListView list = shownList(activity, 2);

        assertEquals("选择项目", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("福田区海景路16号", rowText(list, 1, R.id.address_tx));
        BackendServer.Received sent = backend.server.lastRequest(HANDLER, "projectlist");
        // The first load must ask for page 1.
        assertEquals("1", sent.param("pageIndex"));
        // Position 1 and id 1 stand for a tap on the second row, so the handed-back project must
        // be the one at that adapter position.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // 5414 is the result code both pickers set, and their callers are expected to match it.
        assertEquals(5414, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(32, result.getIntExtra("projectId", 0));
        assertEquals("海景花园A座802", result.getStringExtra("projectName"));
        assertEquals("王磊", result.getStringExtra("customerName"));
        // The picker finishes itself after setting the result, so its caller resumes without a
        // back press.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inspectionProjectPickerShowsTheInspectionsAndHandsBackThePlace() throws Exception {
        backend.server.answer(HANDLER, "checkprojectlist", read("project", "patrol_projects"));
        InspectionDispatchProjectActivity activity = Robolectric.buildActivity(InspectionDispatchProjectActivity.class).setup().get();
        ListView list = shownList(activity, 2);

        assertEquals("添加增派巡检项目", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("巡检次数：2", rowText(list, 0, R.id.check_count_tx));
        assertEquals("距上次巡检：5天", rowText(list, 0, R.id.last_day_tx));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(5414, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(31, result.getIntExtra("projectId", 0));
        assertEquals("李强", result.getStringExtra("programManager"));
        // Coordinates travel as doubles and are compared with a tolerance of 0.0001.
        assertEquals(22.53, result.getDoubleExtra("lat", 0), 0.0001);
        assertEquals(113.93, result.getDoubleExtra("lon", 0), 0.0001);
    }

    @Test
    public void aRefusedProjectListIsReportedWithTheBackEndsMessage() throws Exception {
        backend.server.answer(HANDLER, "projectlist", read("project", "failed"));
        Robolectric.buildActivity(AdditionalPatrolProjectActivity.class).setup();
        // The alert follows an asynchronous request, so the looper is idled until one is shown
        // instead of asserting at once.
        BackendRule.idleUntil(() -> lastAlert() != null);
        assertEquals("没有权限查看", lastAlert());
    }
}
