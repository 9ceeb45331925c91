/*
 * Tests the goods-order tracking log screen and its add-entry form against a stubbed backend,
 * driven through MatJson.Screens and BackendRule. The first test checks that the order id travels
 * from the Intent's projectId extra into the list request and then into the Intent that opens the
 * add screen. The second test checks the add form's validation order: the date comes first, then
 * the text. It also checks that nothing reaches the server until both are filled.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A goods order's tracking log and adding an entry to it. */
@RunWith(RobolectricTestRunner.class)
public class OrderTrackingLogScreensTest {
    /**
     * Both the log list and the add-entry request go to this handler and differ only by the action
     * name given to answer and lastRequest.
     */
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";
    /**
     * The add form loads its reply templates from this handler at start-up, so both template
     * actions must be stubbed or the screen would wait on an unanswered call.
     */
    private static final String TEMPLATES = "/mobileHandle/client/mymerchandisdetail.ashx";

    /**
     * Declares a fresh stub server for each test, so requests recorded in one test cannot satisfy
     * lastRequest in another.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void orderLogLoadsTheOrderPassedAsProjectIdAndAddsToIt() throws Exception {
        // The tracking_log fixture drives the single row and its year text that are asserted
        // below.
        backend.server.answer(DYNAMIC, "ordertrackinglist", TestData.read("dynamic", "tracking_log"));
        final OrderTrackingLogActivity activity = screens.open(OrderTrackingLogActivity.class,
                new Intent().putExtra("projectId", 88).putExtra("logType", 1));
        final ListView list = activity.findViewById(R.id.gencenter_list);
        // The list fills asynchronously once the stubbed response arrives, so the test idles until
        // exactly one row exists before it reads the row.
        BackendRule.idleUntil(() -> TestData.count(list) == 1);
        // The Intent passes 88 as projectId, yet the request carries it as orderid, so this screen
        // reads a project id extra as an order id.
        assertEquals("88", backend.server.lastRequest(DYNAMIC, "ordertrackinglist").param("orderid"));
        assertEquals("2026", TestData.text(TestData.row(list, 0), R.id.yearlogtime));

        // The operation button starts the add-entry screen without waiting for a result.
        // getNextStartedActivity returns that Intent.
        activity.findViewById(R.id.all_operation_btn).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(88, add.getIntExtra("projectId", 0));
        // companyCode is not among the extras given to the log screen, so the screen itself
        // supplies CC02 when it starts the add screen.
        assertEquals("CC02", add.getStringExtra("companyCode"));
    }

    @Test
    public void newLogEntryNeedsADateAndTextAndIsSentForTheOrder() throws Exception {
        backend.server.answer(TEMPLATES, "replytemplate", TestData.read("dynamic", "replytemplate"));
        // The same fixture answers both template actions because only their arrival matters here,
        // not their content.
        backend.server.answer(TEMPLATES, "replytemplatetype", TestData.read("dynamic", "replytemplate"));
        backend.server.answer(DYNAMIC, "addtrackinglog", TestData.read("dynamic", "ok_empty_data"));
        final OrderTrackingLogAddActivity activity = screens.open(OrderTrackingLogAddActivity.class,
                new Intent().putExtra("logType", 1).putExtra("projectId", 88));
        TextView date = activity.findViewById(R.id.adddisciprice_edit);
        EditText memo = activity.findViewById(R.id.adddepobeizhu_ed);
        // The form treats this placeholder pattern as no date chosen and refuses with the date
        // alert before it looks at the text.
        date.setText("---- / -- / --");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择跟单时间", MatJson.lastAlert());
        // With a real date and an empty memo, the second click reaches the content check instead.
        date.setText("2026-05-01");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("内容不能为空", MatJson.lastAlert());
        // After both refusals there must be no addtrackinglog request at all, which proves
        // validation runs before sending.
        assertNull(backend.server.lastRequest(DYNAMIC, "addtrackinglog"));

        memo.setText("供应商确认周五送货");
        activity.findViewById(R.id.submit_btn).performClick();
        // Sending is asynchronous, so the test idles until the request is recorded before it reads
        // its parameters.
        BackendRule.idleUntil(() -> backend.server.lastRequest(DYNAMIC, "addtrackinglog") != null);
        BackendServer.Received sent = backend.server.lastRequest(DYNAMIC, "addtrackinglog");
        assertEquals("88", sent.param("orderid"));
        assertEquals("供应商确认周五送货", sent.param("remarks"));
        // The date is sent unchanged in the time parameter, in the same text form that was typed
        // into the field.
        assertEquals("2026-05-01", sent.param("time"));
    }
}
