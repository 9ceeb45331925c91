/*
 * Exercises the self-alarm board and a project's alarm details against the alarm handler. The
 * board asks for today's statistics and refuses to move to a later day. front_view steps it back
 * one day, and a tapped project opens the details with the board's current date. The details
 * screen loads that day's detail and the project's node list, opens a delay dialog from its delay
 * list and reloads on a pull-down. day() computes expected dates from the device clock, so the
 * assertions hold on any run day.
 */
package com.mobile.cloudcubic.customer_haier.user.self_alarm;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.StartScreens.latestDialog;
import static com.mobile.cloudcubic.StartScreens.visibleTexts;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.stroke;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Haier owner's self-alarm board (a day's alarms by project) and a project's alarm details. */
@RunWith(RobolectricTestRunner.class)
public class SelfAlarmScreensTest {

    /**
     * Handler path for statistics, statisticsdetail and getdelayinfo.
     */
    private static final String ALARM = "/haier/alarm.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Formats today shifted by offset days as yyyy-MM-dd, and Calendar carries month and year
     * boundaries. For example, day(-1) is yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }


    @Test
    public void theBoardShowsTheDaysCountsStaysOutOfTheFutureAndOpensAProject() throws Exception {
        backend.server.answer(ALARM, "statistics", read("start", "self_alarm"));
        SelfAlarmActivity board = Robolectric.buildActivity(SelfAlarmActivity.class).setup().get();
        final ListView sites = (ListView) board.findViewById(R.id.sitelist);
        BackendRule.idleUntil(() -> sites.getAdapter().getCount() == 1);
        // The first statistics request is for today and is read from the request's form fields.
        assertEquals(day(0), backend.server.lastRequest(ALARM, "statistics").form.get("date"));
        // The delayed and normal counts come from the self_alarm fixture, each shown after its
        // label.
        assertEquals("拖期 2", text(board, R.id.yq_bucnumber_chart));
        assertEquals("正常 4", text(board, R.id.self_chart));
        View row = sites.getAdapter().getView(0, null, sites);
        assertEquals("滨江花园3-1-502", ((TextView) row.findViewById(R.id.name_tx)).getText().toString());
        assertEquals("节点 6", ((TextView) row.findViewById(R.id.count_tx)).getText().toString());

        // Clearing the recorded requests lets the counts below include only what the next clicks
        // send.
        backend.server.clear();
        // back_view would move to a later day. From today it is refused with a toast and the date
        // label stays on today.
        board.findViewById(R.id.back_view).performClick();
        assertEquals("不能查看未来时间", ShadowToast.getTextOfLatestToast());
        assertEquals(day(0), text(board, R.id.yearMonth_tx));

        // front_view moves one day earlier and asks again. Exactly one request since the clear
        // also proves the refused back click sent nothing.
        board.findViewById(R.id.front_view).performClick();
        BackendServer.Received before = backend.server.awaitRequest(ALARM, "statistics", 10000);
        assertEquals(1, backend.server.requests().size());
        assertEquals(day(-1), before.form.get("date"));

        // The tapped row's project id 301 and the board's current date, now yesterday, travel to
        // the details screen.
        shadowOf(sites).performItemClick(0);
        Intent details = shadowOf(board).getNextStartedActivity();
        assertEquals(SelfAlarmDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(301, details.getIntExtra("projectId", 0));
        assertEquals(day(-1), details.getStringExtra("date"));
    }

    @Test
    public void theDetailsShowMissingMaterialDelaysAndNodesAndADelaysDates() throws Exception {
        backend.server.answer(ALARM, "statisticsdetail", read("start", "self_alarm_detail"));
        backend.server.answer("/haier/work_site.ashx", "csplist", read("start", "self_alarm_nodes"));
        backend.server.answer(ALARM, "getdelayinfo", read("start", "delay"));
        final SelfAlarmDetailsActivity details = Robolectric.buildActivity(SelfAlarmDetailsActivity.class,
                new Intent().putExtra("projectId", 301).putExtra("date", "2024-05-06")).setup().get();
        // The project name appearing marks the statisticsdetail reply as applied.
        BackendRule.idleUntil(() -> "滨江花园3-1-502".equals(text(details, R.id.change_name_tx)));
        assertEquals("2024-05-06", backend.server.lastRequest(ALARM, "statisticsdetail").form.get("date"));
        // The node list is fetched from the work site handler with projectId 301.
        assertEquals("301", backend.server.lastRequest("/haier/work_site.ashx", "csplist").param("projectId"));
        // The nodes come in a separate reply, so a second wait is needed before the stage text is
        // on screen.
        BackendRule.idleUntil(() -> visibleTexts(details.getWindow().getDecorView()).contains("水电阶段"));
        // For this detail the materials label is hidden, while the missing-material text is still
        // among the visible texts.
        assertEquals(View.GONE, details.findViewById(R.id.haier_materils_tx).getVisibility());
        assertTrue(visibleTexts(details.getWindow().getDecorView()).contains("瓷砖未进场"));

        RecyclerView delays = (RecyclerView) details.findViewById(R.id.haier_crash_list);
        // Without a measure and layout pass the RecyclerView has no attached holders, and
        // findViewHolderForAdapterPosition would find nothing to click.
        delays.measure(0, 0);
        delays.layout(0, 0, 1000, 1000);
        delays.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first delay asks getdelayinfo with that delay's id, 52.
        BackendServer.Received asked = backend.server.awaitRequest(ALARM, "getdelayinfo", 10000);
        assertEquals("52", asked.param("id"));
        // The dialog is filled only after the delay reply, so the wait checks both that a dialog
        // exists and that its view holds delay_number_tx.
        BackendRule.idleUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.delay_number_tx) != null);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("延期3天", ((TextView) dialog.findViewById(R.id.delay_number_tx)).getText().toString());
        // The plan line puts its label before the start and end dates joined by a hyphen.
        assertEquals("计划：2024-04-28-2024-05-03", ((TextView) dialog.findViewById(R.id.begin_time_tx)).getText().toString());
    }

    @Test
    public void pullingTheDetailsDownReloadsThemForTheSameDate() throws Exception {
        backend.server.answer(ALARM, "statisticsdetail", read("start", "self_alarm_detail"));
        backend.server.answer("/haier/work_site.ashx", "csplist", read("start", "self_alarm_nodes"));
        final SelfAlarmDetailsActivity details = Robolectric.buildActivity(SelfAlarmDetailsActivity.class,
                new Intent().putExtra("projectId", 301).putExtra("date", "2024-05-06")).setup().get();
        BackendRule.idleUntil(() -> "滨江花园3-1-502".equals(text(details, R.id.change_name_tx)));

        // Cleared so the awaited request can only be the reload caused by the pull.
        backend.server.clear();
        // a finger pulling the view down from its top and letting go
        stroke(details.findViewById(R.id.pulltorefreshscrollview_area_material), 10, 10, 10, 60, 10, 600, 10, 600);
        BackendServer.Received again = backend.server.awaitRequest(ALARM, "statisticsdetail", 10000);
        // The reload asks for the same date the screen was opened with.
        assertEquals("2024-05-06", again.form.get("date"));
    }
}
