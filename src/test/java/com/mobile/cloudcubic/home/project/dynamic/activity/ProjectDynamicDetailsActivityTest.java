/*
 * Opens one dynamic's detail screen with the projectId, cspId and module extras, then checks the
 * dynamic, its records and its follow-ups. Frames are paused around each test, so they run only
 * when the test advances the clock. The test's loop moves the main looper ahead 17 ms per turn
 * until the records list holds 2 rows and the follow-ups list holds 1. After a ten-second
 * wall-clock deadline the loop fails instead.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One dynamic: the project, its operation records and its follow-ups, as the feed opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDynamicDetailsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The screen resets its list's layout on every pre-draw, so each frame asks for another one:
     * frames here run only when the clock moves, one per vsync as on a device.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void framesRunFreelyAgain() {
        // Unpausing restores free frame timing, so the paused state does not carry over into later
        // tests.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void detailsShowTheDynamicItsRecordsAndItsFollowUps() throws Exception {
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "dynamicdetailv1", read("dynamic", "dynamic_detail"));
        ProjectDynamicDetailsActivity activity = Robolectric.buildActivity(ProjectDynamicDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 7).putExtra("module", 1)).setup().get();
        ListView records = (ListView) activity.findViewById(R.id.listview_dynamic_details);
        ListView followUps = (ListView) activity.findViewById(R.id.message_listview_dynamic_details);
        // The deadline is wall-clock time, so a screen that never fills its lists fails with
        // "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (count(records) != 2 || count(followUps) != 1) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 17 ms is about one 60 Hz frame of 16.7 ms, so each turn runs at most one frame and
            // the layout request that every pre-draw makes cannot loop without end. The short real
            // sleep keeps the loop from spinning while the answer is still on its way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            Thread.sleep(10);
        }

        // The cspId extra 7 is sent as the text "7".
        assertEquals("7", backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx", "dynamicdetailv1").param("cspId"));
        assertEquals("水电安装", text(activity, R.id.progress_name));
        // Row 1 is the second operation record.
        assertEquals("李设计 上传图纸", text(row(records, 1), R.id.tv_content));
        assertEquals("李设计", text(row(followUps, 0), R.id.name_dynamic));
    }
}
