/*
 * Drives the three customer report screens through Robolectric against a stub backend and checks
 * both what they show and the forms they post. Each test first registers canned answers for the
 * actions it will hit, then opens a screen with the extras that screen reads, then clicks through
 * and inspects the recorded request. Query values are read with param and posted fields with form.
 * Pickers never really run: the test takes the intent the screen started and feeds a result back,
 * so that result supplies the field's value. JUnit builds a new instance per test, so each test
 * gets fresh rules.
 */
package com.mobile.cloudcubic.home.customer;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.customer.report.NewReportActivity;
import com.mobile.cloudcubic.home.customer.report.NewReportEditActivity;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.CustomerJson.DETAIL;
import static com.mobile.cloudcubic.home.customer.CustomerJson.TREASURE;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a customer to a store, editing that report, and confirming the customer arrived. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportFormsTest {

    /**
     * Stub backend: answer registers a canned reply for a path and action, and lastRequest gives
     * the newest matching request, or null when none was sent, as the assertNull checks rely on.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * The report forms read the project id from a Bundle stored under "data", not from a top-level
     * extra, so forProject(88) yields data.projectId == 88.
     */
    private static Intent forProject(int projectId) {
        Bundle data = new Bundle();
        data.putInt("projectId", projectId);
        return new Intent().putExtra("data", data);
    }

    @Test
    public void aNewReportNeedsItsTextThenPostsItAndNotifiesTheCopied() throws Exception {
        backend.server.answer(TREASURE, "add", TestData.read("customer", "done"));
        backend.server.answer(TREASURE, "pushmessage", TestData.read("customer", "done"));
        NewReportActivity activity = screens.open(NewReportActivity.class,
                forProject(88).putExtra("userId", "14").putExtra("userName", "周报备"));
        assertEquals("周报备", text(activity, R.id.remind_button));
        // Submitting before any remark is entered must only toast; the assertNull below proves
        // that validation stops the post before any request leaves.
        activity.findViewById(R.id.submit_tx).performClick();
        assertEquals("请填写报备信息", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(TREASURE, "add"));

        // The arrival picker is started with the project id taken from the data bundle, 88 here.
        activity.findViewById(R.id.arrival_button).performClick();
        Intent way = shadowOf(activity).getNextStartedActivity();
        assertEquals(88, way.getIntExtra("projectId", 0));
        // The picker's answer, reachstate 2 with its name, is handed back with result code 10001,
        // which is why reachstate later posts as "2".
        shadowOf(activity).receiveResult(way, 10001, new Intent().putExtra("reachstate", 2).putExtra("reachstateName", "自行到店"));
        activity.findViewById(R.id.copy_button).performClick();
        // The copy picker returns the chosen ids as one comma-joined string, and "21,22" is posted
        // unchanged as copyuser.
        Intent copy = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(copy, 256, new Intent().putExtra("plans", new java.util.ArrayList<>())
                .putExtra("partyId", "21,22").putExtra("partyName", "吴店长，郑主管"));
        ((EditText) activity.findViewById(R.id.jilu_edit)).setText("周末带家人来看样板间");
        // Reporter, arrival, copy and remark are all set now, so this submit goes through.
        activity.findViewById(R.id.submit_tx).performClick();

        // The post leaves asynchronously, so the test waits up to 5000 ms for it instead of
        // reading lastRequest at once.
        BackendServer.Received sent = backend.server.awaitRequest(TREASURE, "add", 5000);
        assertEquals("88", sent.param("projectid"));
        assertEquals("2", sent.param("reachstate"));
        // URLEncoder writes the space of the date as "+"
        assertEquals(text(activity, R.id.startDate_bt), sent.param("treasureDate").replace('+', ' '));
        assertEquals("14", sent.form.get("treasureuserid"));
        assertEquals("21,22", sent.form.get("copyuser"));
        assertEquals("周末带家人来看样板间", sent.form.get("remarks"));
        // The push message is sent only after add answers, so it is awaited separately; its id "5"
        // comes from no input the test sets.
        BackendRule.idleUntil(() -> backend.server.lastRequest(TREASURE, "pushmessage") != null);
        BackendServer.Received push = backend.server.lastRequest(TREASURE, "pushmessage");
        assertEquals("5", push.form.get("id"));
        assertEquals("21,22", push.form.get("copyuser"));
    }

    @Test
    public void anEditedReportShowsTheStoredOneAndPostsItsId() throws Exception {
        // The edit screen first loads the stored report through clientdetail and asks with
        // resingle equal to the custlistType extra, "6".
        backend.server.answer(DETAIL, "clientdetail", TestData.read("customer", "report_detail"));
        backend.server.answer(TREASURE, "edit", TestData.read("customer", "done"));
        NewReportEditActivity activity = screens.open(NewReportEditActivity.class, forProject(88)
                .putExtra("userId", "3").putExtra("id", 61).putExtra("custlistType", "6").putExtra("number", "1"));
        // Waiting for the stored reporter name ensures the detail reply has been applied before
        // the other fields are checked.
        BackendRule.idleUntil(() -> "周报备".equals(text(activity, R.id.remind_button)));
        BackendServer.Received asked = backend.server.lastRequest(DETAIL, "clientdetail");
        assertEquals("6", asked.param("resingle"));
        assertEquals("2026-05-01 10:30", text(activity, R.id.startDate_bt));
        assertEquals("自行到店", text(activity, R.id.arrival_button));
        assertEquals("吴店长，郑主管", text(activity, R.id.copy_button));

        activity.findViewById(R.id.remind_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Picking a new reporter replaces the stored one, so treasureuserid posts "15" rather than
        // the "3" passed as userId.
        shadowOf(activity).receiveResult(picker, 256, new Intent().putExtra("addId", "15").putExtra("addName", "冯接待"));
        activity.findViewById(R.id.submit_tx).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(TREASURE, "edit", 5000);
        // The id posted is the "id" extra, 61, not the project id; arrival, copy list and remark
        // are the stored values carried through unchanged.
        assertEquals("61", sent.param("id"));
        assertEquals("2", sent.param("reachstate"));
        // Here the date is checked in its encoded form, with "+" for the space.
        assertEquals("2026-05-01+10:30", sent.param("treasureDate"));
        assertEquals("15", sent.form.get("treasureuserid"));
        assertEquals("21,22", sent.form.get("copyuser"));
        assertEquals("周末带家人来看样板间", sent.form.get("remarks"));
    }

    @Test
    public void confirmingTheArrivalPostsThePickedDesignerAndCloses() throws Exception {
        backend.server.answer(TREASURE, "edittreasure", TestData.read("customer", "done"));
        // Unlike the report forms, this screen reads plain top-level extras, and it opens with
        // isReach 0.
        ReportArrivalActivity activity = screens.open(ReportArrivalActivity.class, new Intent().putExtra("projectId", 88)
                .putExtra("custTypeInt", 1).putExtra("reportService", "").putExtra("reportDesign", "")
                .putExtra("treasureId", 61).putExtra("isReach", 0));
        activity.findViewById(R.id.design_linear).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The designer picker receives the project id inside a "data" bundle under "id".
        assertEquals(88, picker.getBundleExtra("data").getInt("id"));
        shadowOf(activity).receiveResult(picker, 256, new Intent().putExtra("addId", "77").putExtra("addName", "王设计"));
        assertEquals("王设计", text(activity, R.id.design_tx));

        activity.findViewById(R.id.confirm_the_store_tx).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(TREASURE, "edittreasure", 5000);
        assertEquals("88", sent.param("projectId"));
        assertEquals("61", sent.form.get("treasureId"));
        // Confirming posts isReach "1" even though the screen was opened with 0.
        assertEquals("1", sent.form.get("isReach"));
        assertEquals("77", sent.form.get("designerId"));
        // No time is set by the test, so reachDateTime is compared with the check_time text.
        assertEquals(text(activity, R.id.check_time), sent.form.get("reachDateTime"));
        // The toast is checked only once the screen is finishing, so it reflects the handled
        // reply.
        BackendRule.idleUntil(activity::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }
}
