/*
 * Covers the follow-up detail of a rectification and the procedure picker used when a new
 * rectification is made; both are fed by ProjectRemould.ashx. Two rules work together: BackendRule
 * supplies the stub server and MatJson.Screens opens the activities. Each test registers the
 * answer for one action, opens the screen, and waits with idleUntil until the list reaches the
 * expected row count. It then checks the recorded request and the shown rows.
 */
package com.mobile.cloudcubic.home.project.rectification;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.project.rectification.news.ChoseWorkingProcedureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A rectification follow-up with its replies, and the procedure picker of a new rectification. */
@RunWith(RobolectricTestRunner.class)
public class RectificationFollowUpTest {

    private static final String URL = "/newmobilehandle/ProjectRemould.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * screens.open is used here instead of Robolectric.buildActivity, so how the activity is built
     * and set up is decided inside MatJson.Screens.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void aFollowUpShowsFirstThenItsReplies() throws Exception {
        backend.server.answer(URL, "trackingdetailv1", read("project", "tracking_detail"));
        // id 33 names the notice and trackId 70 the follow-up. The request below must carry them
        // as "id" and lower-case "trackid".
        RectificationInfoDetailsActivity activity = screens.open(RectificationInfoDetailsActivity.class,
                new Intent().putExtra("type", 1).putExtra("id", 33).putExtra("trackId", 70));
        ListView list = activity.findViewById(R.id.gencenter_list);
        // Three rows are expected: the follow-up itself at position 0, then its two replies, which
        // matches the reply count of 2 in the title.
        BackendRule.idleUntil(() -> TestData.count(list) == 3);

        BackendServer.Received sent = backend.server.lastRequest(URL, "trackingdetailv1");
        assertEquals("33", sent.param("id"));
        assertEquals("70", sent.param("trackid"));
        assertEquals("跟进详情(2条回复)", TestData.text(activity, R.id.all_titlename));
        assertEquals("监理张", TestData.text(TestData.row(list, 0), R.id.followup_name_tx));
        assertEquals("墙面开裂已整改", TestData.text(TestData.row(list, 0), R.id.followup_remark_tx));
        // Row 2 is the last reply, so replies are listed after the follow-up in answer order.
        assertEquals("已复查", TestData.text(TestData.row(list, 2), R.id.followup_remark_tx));
    }

    @Test
    public void procedurePickerHandsBackTheTappedProcedure() throws Exception {
        backend.server.answer(URL, "getgxulist", read("project", "procedures"));
        // projectId is passed here as the string "12". cspId is an int, 8, and is forwarded as the
        // cspId parameter checked below.
        ChoseWorkingProcedureActivity picker = screens.open(ChoseWorkingProcedureActivity.class,
                new Intent().putExtra("projectId", "12").putExtra("cspId", 8));
        ListView list = picker.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("8", backend.server.lastRequest(URL, "getgxulist").param("cspId"));
        assertEquals("地面防水", TestData.text(TestData.row(list, 1), R.id.name_tx));

        // Picking the second row returns result code 5414 with nodeId and nodeName, the same code
        // and keys the node picker in RectificationScreensTest uses.
        list.performItemClick(null, 1, 1);
        assertEquals(5414, shadowOf(picker).getResultCode());
        assertEquals(302, shadowOf(picker).getResultIntent().getIntExtra("nodeId", 0));
        assertEquals("地面防水", shadowOf(picker).getResultIntent().getStringExtra("nodeName"));
    }
}
