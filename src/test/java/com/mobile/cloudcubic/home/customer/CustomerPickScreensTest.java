/*
 * Checks the pickers that the customer screens open: each loads its list from the stub backend for
 * the project it is given, shows the rows, and on a tap or confirm hands the choice back through
 * its result code and intent extras. Tests wait for the adapter count before reading rows, because
 * loading happens after setup returns. The last two tests cover a backend answer marked as failed,
 * which is shown as an alert, and a request whose connection is dropped, which is shown as a
 * network toast.
 */
package com.mobile.cloudcubic.home.customer;

import com.mobile.cloudcubic.TestData;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;
import com.mobile.cloudcubic.home.customer.addcustom.ChoseSourceActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.ChoseFollowUpStatusActivity;
import com.mobile.cloudcubic.home.customer.report.CreatedWaySelectionActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.home.customer.CustomerJson.ADD;
import static com.mobile.cloudcubic.home.customer.CustomerJson.DETAIL;
import static com.mobile.cloudcubic.home.customer.CustomerJson.TREASURE;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers of the customer screens: post, arrival way, competitors, source, follow-up state. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPickScreensTest {

    /**
     * A fresh stub backend for each test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Goes through the list's item-click listener as a user tap would, passing the row view and
     * using the position as the id too.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void projectPostPickerHandsBackThePostForTheRow() throws Exception {
        // The job list is served by the detail handler under action getjoblist.
        backend.server.answer(DETAIL, "getjoblist", read("customer", "jobs"));
        // The caller's positionId 2 is passed in only to be echoed back.
        CheckProjectJobActivity activity = Robolectric.buildActivity(CheckProjectJobActivity.class,
                new Intent().putExtra("positionId", 2)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pick_list);
        // The fixture holds two jobs.
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("设计总监", text(row(list, 1), R.id.pick_name_tx));
        tap(list, 1);
        ShadowActivity shadow = shadowOf(activity);
        // A tap alone finishes the pick, with result code 1848 and the job id and name of the
        // tapped row.
        assertEquals(1848, shadow.getResultCode());
        assertEquals(8, shadow.getResultIntent().getIntExtra("jobId", 0));
        assertEquals("设计总监", shadow.getResultIntent().getStringExtra("jobName"));
        // positionId comes back unchanged, so the caller knows which of its rows the job belongs
        // to.
        assertEquals(2, shadow.getResultIntent().getIntExtra("positionId", 0));
    }

    @Test
    public void arrivalWayPickerAsksForTheProjectAndHandsBackTheWay() throws Exception {
        backend.server.answer(TREASURE, "reachstatelist", read("customer", "reach_ways"));
        CreatedWaySelectionActivity activity = Robolectric.buildActivity(CreatedWaySelectionActivity.class,
                new Intent().putExtra("projectId", 41)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pick_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        // The projectId extra 41 is sent as projectid.
        assertEquals("41", backend.server.lastRequest(TREASURE, "reachstatelist").param("projectid"));
        tap(list, 0);
        // Row 0 returns result code 10001 with its reach-state id 1 and its name.
        assertEquals(10001, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("reachstate", 0));
        assertEquals("自驾到店", shadowOf(activity).getResultIntent().getStringExtra("reachstateName"));
    }

    @Test
    public void competitorsStartTickedFromTheCallerAndComeBackJoined() throws Exception {
        backend.server.answer(DETAIL, "competitorlist", read("customer", "competitors"));
        // The project id reaches this screen only through the "data" Bundle.
        Bundle data = new Bundle();
        data.putInt("id", 66);
        CompeteActivity activity = Robolectric.buildActivity(CompeteActivity.class, new Intent()
                .putExtra("type", 1).putExtra("competeId", "7").putExtra("data", data)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pick_list);
        BackendRule.idleUntil(() -> count(list) == 3);

        assertEquals("66", backend.server.lastRequest(DETAIL, "competitorlist").param("projectid"));
        // Ticking row 2 adds competitor 9 to the pre-ticked 7.
        tap(list, 2);
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(4648, shadowOf(activity).getResultCode());
        // Ids and names are joined with commas, in the same order, so the caller gets "7,9" and
        // the matching two names.
        assertEquals("7,9", shadowOf(activity).getResultIntent().getStringExtra("competeId"));
        assertEquals("金螳螂,东易日盛", shadowOf(activity).getResultIntent().getStringExtra("competeName"));
    }

    @Test
    public void competitorsRefuseAnEmptyChoice() throws Exception {
        backend.server.answer(DETAIL, "competitorlist", read("customer", "competitors"));
        // An empty competeId ticks nothing, and with no data Bundle no project is given.
        CompeteActivity activity = Robolectric.buildActivity(CompeteActivity.class, new Intent()
                .putExtra("type", 1).putExtra("competeId", "")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pick_list);
        BackendRule.idleUntil(() -> count(list) == 3);

        // Confirming with nothing ticked is refused.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请选择竞争对手", ShadowToast.getTextOfLatestToast());
        // setResult was never called, so the result stays at the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void sourcePickerHandsBackTheSource() throws Exception {
        backend.server.answer(ADD, "list", read("customer", "sources_companies"));
        ChoseSourceActivity activity = Robolectric.buildActivity(ChoseSourceActivity.class).setup().get();
        // This screen uses a ListViewScroll, and count and row work on it like on a plain
        // ListView.
        final ListViewScroll list = (ListViewScroll) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("老客户介绍", text(row(list, 1), R.id.name_tx));
        tap(list, 1);
        // A tap returns result code 293 with the tapped source's id as choseId.
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(12, shadowOf(activity).getResultIntent().getIntExtra("choseId", 0));
    }

    @Test
    public void followUpStatePickerLoadsForTheProjectAndReportsAnError() throws Exception {
        // This handler path is lower-case, unlike the client handlers in CustomerJson.
        backend.server.answer("/mobilehandle/client/mymerchandisdetail.ashx", "trackingstatelist", read("customer", "follow_states"));
        ChoseFollowUpStatusActivity activity = Robolectric.buildActivity(ChoseFollowUpStatusActivity.class,
                new Intent().putExtra("projectId", 9)).setup().get();
        final ListViewScroll list = (ListViewScroll) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("9", backend.server.lastRequest("/mobilehandle/client/mymerchandisdetail.ashx", "trackingstatelist").param("projectid"));
        tap(list, 0);
        // The tapped row's name comes back as choseName.
        assertEquals("已量房", shadowOf(activity).getResultIntent().getStringExtra("choseName"));

        // The same path and action are answered again with the failed fixture, for the second
        // screen below.
        backend.server.answer("/mobilehandle/client/mymerchandisdetail.ashx", "trackingstatelist", read("customer", "failed"));
        // A fresh screen is started against the failed answer. Only its alert is checked, so no
        // reference is kept.
        Robolectric.buildActivity(ChoseFollowUpStatusActivity.class, new Intent().putExtra("projectId", 9)).setup();
        // The message from the failed answer is shown as an alert.
        BackendRule.idleUntil(() -> "客户不存在或已删除".equals(lastAlert()));
    }

    @Test
    public void aRefusedAnswerAndAFailedRequestAreReported() throws Exception {
        // The failed fixture yields the same alert on the job picker.
        backend.server.answer(DETAIL, "getjoblist", read("customer", "failed"));
        Robolectric.buildActivity(CheckProjectJobActivity.class).setup();
        BackendRule.idleUntil(() -> "客户不存在或已删除".equals(lastAlert()));

        // TestData.hangingUp opens a local socket whose connections do not give an answer, so the
        // screen's request fails. try-with-resources closes the socket after the wait.
        try (ServerSocket closing = TestData.hangingUp()) {
            // Utils.host is static, so every later request in this test goes to this port instead
            // of the stub backend.
            Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
            Robolectric.buildActivity(CheckProjectJobActivity.class).setup();
            BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // A failed request is reported by a toast about the network settings, not by an alert.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("请检查当前网络设置"));
    }
}
