/*
 * Covers the list screens of the work reports: the report home with its search and statistics tab,
 * the daily statistics list, the task home, and one person's reports. Screens are started through
 * the OpenedScreens rule. Each test waits for its list to fill before reading rows. Where a tap
 * should open another screen, the test reads the started intent with
 * shadowOf(activity).getNextStartedActivity() and checks its class and extras.
 */
package com.mobile.cloudcubic.home.coordination;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DailyStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportUserInfoActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkTasksHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.coordination.CoordJson.alertShown;
import static com.mobile.cloudcubic.home.coordination.CoordinationJson.REPORT;
import static com.mobile.cloudcubic.home.coordination.CoordinationJson.REPORT_V1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The report and task homes, their statistics, and one person's reports. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportHomeScreensTest {

    /**
     * BackendRule serves the canned answers and records requests for every test.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * OpenedScreens starts each screen under test.
     */
    @Rule
    public OpenedScreens screens = new OpenedScreens();

    /** As the settings shortcut and the home menu open it. */
    private WorkReportHomeActivity openReportHome() throws Exception {
        // The report list comes from the list action on REPORT_V1, not on REPORT.
        backend.server.answer(REPORT_V1, "list", read("coord", "report_list"));
        final WorkReportHomeActivity activity = screens.start(WorkReportHomeActivity.class,
                new Intent().putExtra("title", "工作汇报"));
        // list() is checked for null before count, since the list view may not exist yet when
        // polling starts.
        BackendRule.idleUntil(() -> list(activity, R.id.lv_daily) != null && count(list(activity, R.id.lv_daily)) == 1);
        return activity;
    }

    @Test
    public void reportHomeListsTheReportsAndOpensOne() throws Exception {
        WorkReportHomeActivity activity = openReportHome();
        ListView reports = list(activity, R.id.lv_daily);
        assertEquals("工作汇报", text(activity, R.id.all_titlename));
        assertEquals("完成量房和报价", text(row(reports, 0), R.id.tv_content));
        assertEquals("1", text(activity, R.id.tv_count));

        // Tapping the row starts the detail with the row's id 9 and className dailylist.
        reports.performItemClick(row(reports, 0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDeailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("id", 0));
        assertEquals("dailylist", detail.getStringExtra("className"));
    }

    @Test
    public void aSearchReloadsTheListWithTheKeywordAndAnEmptyOneIsRefused() throws Exception {
        WorkReportHomeActivity activity = openReportHome();
        // Searching with an empty box gives the toast and starts no reload.
        activity.findViewById(R.id.esc_btn).performClick();
        assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());

        // Clears what the server recorded, so the awaited list request can only be the one the
        // search starts.
        backend.server.clear();
        ((EditText) activity.findViewById(R.id.search_ed)).setText("量房");
        activity.findViewById(R.id.search_magnifier_view).performClick();
        BackendServer.Received asked = backend.server.awaitRequest(REPORT_V1, "list", 5000);
        assertEquals("量房", asked.param("keyWord"));
        // The search goes out for tab 0.
        assertEquals("0", asked.param("tabIndex"));
    }

    @Test
    public void reportStatisticsOpenTheHandedInPeople() throws Exception {
        // The statistics answer is queued before the home opens, so it is ready when the tab is
        // shown.
        backend.server.answer(REPORT, "statistics", read("coord", "report_statistics"));
        WorkReportHomeActivity activity = openReportHome();
        // real_mine switches the home to its statistics tab, titled 统计.
        activity.findViewById(R.id.real_mine).performClick();
        BackendRule.idleUntil(() -> list(activity, R.id.list_view) != null && count(list(activity, R.id.list_view)) == 1);
        assertEquals("统计", text(activity, R.id.all_titlename));
        ListView kinds = list(activity, R.id.list_view);
        assertEquals("已提交 3", text(row(kinds, 0), R.id.tv_send));
        // Tapping the count of a kind opens DailyStatisticsActivity with className dailylist and
        // pageSize 1.
        row(kinds, 0).findViewById(R.id.tv_count).performClick();
        Intent stats = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyStatisticsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("dailylist", stats.getStringExtra("className"));
        assertEquals(1, stats.getIntExtra("pageSize", 0));
    }

    /** As the statistics tab opens it for a kind of report. */
    private Intent dailyStatistics() {
        // Builds the extras for one day's daily statistics, with moduletype 1 and pageSize 0.
        return new Intent().putExtra("className", "dailylist").putExtra("moduletype", 1).putExtra("selectTime", "2024-05-08")
                .putExtra("begintime", "2024-05-08").putExtra("endtime", "2024-05-08").putExtra("pageSize", 0);
    }

    @Test
    public void dailyStatisticsListTheHandedInPeople() throws Exception {
        // Both actions get the same answer, so whichever tab loads, a single row appears.
        backend.server.answer(REPORT, "submitdata", read("coord", "submitted_people"));
        backend.server.answer(REPORT, "notsubmitdata", read("coord", "submitted_people"));
        DailyStatisticsActivity activity = screens.start(DailyStatisticsActivity.class, dailyStatistics());
        // Waits for the submitdata request as well as the row, since the row alone could come from
        // the notsubmitdata answer.
        BackendRule.idleUntil(() -> backend.server.lastRequest(REPORT, "submitdata") != null
                && count(list(activity, R.id.list_view)) == 1);
        assertEquals("日报统计", text(activity, R.id.all_titlename));
        BackendServer.Received asked = backend.server.lastRequest(REPORT, "submitdata");
        // The className extra goes out as statistname and selectTime as selecttime.
        assertEquals("dailylist", asked.param("statistname"));
        assertEquals("2024-05-08", asked.param("selecttime"));
        ListView people = list(activity, R.id.list_view);
        assertEquals("李工", text(row(people, 0), R.id.item_name_tx));
        people.performItemClick(row(people, 0), 0, 0);
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportUserInfoActivity.class.getName(), person.getComponent().getClassName());
        // The row's person is opened with userId 5.
        assertEquals(5, person.getIntExtra("userId", 0));
    }

    @Test
    public void aRefusedStatisticIsShown() throws Exception {
        backend.server.answer(REPORT, "submitdata", read("coord", "failed"));
        backend.server.answer(REPORT, "notsubmitdata", read("coord", "failed"));
        DailyStatisticsActivity activity = screens.start(DailyStatisticsActivity.class, dailyStatistics());
        // The failed answer's message must be shown as an alert.
        BackendRule.idleUntil(() -> alertShown("没有权限查看"));
        // The list stays empty after a refused answer.
        assertEquals(0, count(list(activity, R.id.list_view)));
    }

    @Test
    public void taskHomeListsTheTasks() throws Exception {
        // Tasks come from tasklistv1 on REPORT_V1.
        backend.server.answer(REPORT_V1, "tasklistv1", read("coord", "task_list"));
        WorkTasksHomeActivity activity = screens.start(WorkTasksHomeActivity.class,
                new Intent().putExtra("tabIndex", 4).putExtra("choiseType", 1));
        BackendRule.idleUntil(() -> list(activity, R.id.lv_daily) != null && count(list(activity, R.id.lv_daily)) == 1);
        ListView tasks = list(activity, R.id.lv_daily);
        assertEquals("量房", text(row(tasks, 0), R.id.tv_title));
        // The executor's name is shown after the 执行人： prefix.
        assertEquals("执行人：李工", text(row(tasks, 0), R.id.tv_executor));
    }

    @Test
    public void personsReportsListTheirReports() throws Exception {
        // The person's screen reuses the report_list answer through getpersonallist.
        backend.server.answer(REPORT, "getpersonallist", read("coord", "report_list"));
        ReportUserInfoActivity activity = screens.start(ReportUserInfoActivity.class,
                new Intent().putExtra("userId", 5).putExtra("title", "李工"));
        BackendRule.idleUntil(() -> list(activity, R.id.lv_daily) != null && count(list(activity, R.id.lv_daily)) == 1);
        assertEquals("李工", text(activity, R.id.all_titlename));
        // The userId extra 5 is sent as userInfo.
        assertEquals("5", backend.server.lastRequest(REPORT, "getpersonallist").param("userInfo"));
        // The person's screen must not load through the home's list action.
        assertNull(backend.server.lastRequest(REPORT_V1, "list"));
    }
}
