/*
 * Robolectric tests for the attendance punch screen and the field sign-in screens: the home page
 * with its visits, the statistics tabs, a person's month of sign-ins, and the history map. Two
 * rules run per test: BackendRule supplies canned answers and records requests, and OpenedScreens'
 * start opens each screen under test. The private helpers cast list views and find a fragment once
 * its view exists, because fragments appear after asynchronous tab switches. openFieldHome
 * preloads the four actions the field home asks for and waits for its single visit row, and two
 * tests share it. The final test calls the map strip's adapter directly, with no screen or server.
 */
package com.mobile.cloudcubic.home.coordination;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignOutActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignStatisticsDetailsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignHistoryPeopleInfo;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.SignHistoryMapActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.SignHistoryMapAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.FieldStatisticsCountFragment;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.FieldStatisticsMineFragment;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.CoordJson.alertShown;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.coordination.CoordJson.texts;
import static com.mobile.cloudcubic.home.coordination.CoordinationJson.FIELD;
import static com.mobile.cloudcubic.home.coordination.CoordinationJson.SIGN;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Attendance: punching in, the field sign-in home, its statistics, a person's sign-ins and the map. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceScreensTest {

    /**
     * Both rules are instance fields, so every test receives fresh ones from JUnit.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public OpenedScreens screens = new OpenedScreens();

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * getView() is null until the fragment has created its view, which is why callers obtain
     * fragments through fragment() first.
     */
    private static ListView list(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    /**
     * Returns the first fragment in the manager's list that has the requested type and already has
     * a view, or null when there is none. The idleUntil conditions below therefore check for null
     * before reading lists from the result.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** As a project's dynamic page opens it. */
    private FieldPunchTheClockStatisticsActivity openFieldHome() throws Exception {
        // All four actions are answered before start, because the home page asks for them as it
        // opens; statis feeds the statistics tabs that a later test switches to.
        backend.server.answer(FIELD, "check", read("coord", "field_check"));
        backend.server.answer(FIELD, "signinglist", read("coord", "field_signing"));
        backend.server.answer(FIELD, "menu", read("coord", "field_menu"));
        backend.server.answer(FIELD, "statis", read("coord", "field_records"));
        // The isProject extra 5 reappears as projectid "5" in the signinglist and menu requests.
        final FieldPunchTheClockStatisticsActivity activity = screens.start(FieldPunchTheClockStatisticsActivity.class,
                new Intent().putExtra("title", "外勤签到").putExtra("isProject", 5).putExtra("projectName", "阳光小区3栋"));
        // The condition is reached when the one visit from the signing data has been rendered.
        BackendRule.idleUntil(() -> count(list(activity, R.id.sign_list)) == 1);
        return activity;
    }

    @Test
    public void fieldSignInHomeListsTheVisitsAndSignsOneOut() throws Exception {
        FieldPunchTheClockStatisticsActivity activity = openFieldHome();
        ListView visits = list(activity, R.id.sign_list);
        assertEquals("外勤签到", text(activity, R.id.all_titlename));
        assertEquals("5", backend.server.lastRequest(FIELD, "signinglist").param("projectid"));
        assertEquals("张先生", text(row(visits, 0), R.id.sign_customer_tx));
        assertEquals("科技园", text(row(visits, 0), R.id.work_address_tx));
        // The operation button gets its "设置" label only after a later reply, so the test waits for
        // it separately.
        BackendRule.idleUntil(() -> "设置".equals(text(activity, R.id.all_operation_btn)));

        // The sign-out link in the row starts the sign-out screen with the visit's id (77) and its
        // start time taken from the list data.
        row(visits, 0).findViewById(R.id.sign_go_field_tx).performClick();
        Intent signOut = shadowOf(activity).getNextStartedActivity();
        assertEquals(FieldSignOutActivity.class.getName(), signOut.getComponent().getClassName());
        assertEquals(77, signOut.getIntExtra("signId", 0));
        assertEquals("2024-05-08 09:00:00", signOut.getStringExtra("time"));
    }

    @Test
    public void fieldStatisticsShowTodaysPeopleAndMyDaysAndOpenAPerson() throws Exception {
        FieldPunchTheClockStatisticsActivity activity = openFieldHome();
        // Tab b shows both statistics fragments, and each one loads its own list, so the wait
        // covers both fragments and one row in each.
        activity.findViewById(R.id.tab_rb_b).performClick();
        BackendRule.idleUntil(() -> fragment(activity, FieldStatisticsCountFragment.class) != null
                && fragment(activity, FieldStatisticsMineFragment.class) != null
                && count(list(fragment(activity, FieldStatisticsCountFragment.class), R.id.gencenter_list)) == 1
                && count(list(fragment(activity, FieldStatisticsMineFragment.class), R.id.gencenter_list)) == 1);
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        assertEquals(Arrays.asList("今日统计", "我的"), texts(tabs));
        assertEquals("5", backend.server.lastRequest(FIELD, "menu").param("projectid"));

        FieldStatisticsCountFragment today = fragment(activity, FieldStatisticsCountFragment.class);
        ListView people = list(today, R.id.gencenter_list);
        assertEquals("李工", text(row(people, 0), R.id.name_tx));
        assertEquals("范围：工程部", text(today.getView(), R.id.range_tx));
        // The history link is hidden on the count fragment; the person screen tested below does
        // show it.
        assertEquals(View.GONE, today.getView().findViewById(R.id.sign_history_linear).getVisibility());

        // Only the presence of timeStr is checked; UserName and the isProject value 5 are checked
        // exactly.
        people.performItemClick(row(people, 0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FieldSignStatisticsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("ligong", details.getStringExtra("UserName"));
        assertEquals(5, details.getIntExtra("isProject", 0));
        assertNotNull(details.getStringExtra("timeStr"));
    }

    @Test
    public void personsFieldSignInsShowByMonthAndOpenTheHistoryMap() throws Exception {
        backend.server.answer(FIELD, "statis", read("coord", "field_records"));
        // timeStr is a full date here, but the request and the date label both use only the
        // year-month "2024-05".
        FieldSignStatisticsDetailsActivity activity = screens.start(FieldSignStatisticsDetailsActivity.class,
                new Intent().putExtra("UserName", "ligong").putExtra("name", "李工").putExtra("timeStr", "2024-05-08")
                        .putExtra("isProject", 0));
        final ListView days = list(activity, R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(days) == 1);
        BackendServer.Received asked = backend.server.lastRequest(FIELD, "statis");
        assertEquals("ligong", asked.param("username"));
        assertEquals("2024-05", asked.param("time"));
        assertEquals("李工", text(activity, R.id.all_titlename));
        assertEquals("范围：工程部", text(activity, R.id.range_tx));
        assertEquals("2024-05", text(activity, R.id.tv_clock_in_date));
        // Each day row holds its own nested ListView of that day's sign-ins.
        ListView signIns = (ListView) row(days, 0).findViewById(R.id.list_view);
        assertEquals("张先生", text(row(signIns, 0), R.id.sign_customer_tx));

        activity.findViewById(R.id.sign_history_linear).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignHistoryMapActivity.class.getName(), map.getComponent().getClassName());
        // This screen opens the map with intentType 2; the map test below opens it with intentType
        // 1.
        assertEquals(2, map.getIntExtra("intentType", 0));
        assertEquals("2024-05", map.getStringExtra("timeStr"));
    }

    @Test
    public void aRefusedFieldStatisticIsShown() throws Exception {
        // The failure reply has to surface as an alert containing "没有权限查看", and the days list
        // stays empty.
        backend.server.answer(FIELD, "statis", read("coord", "failed"));
        FieldSignStatisticsDetailsActivity activity = screens.start(FieldSignStatisticsDetailsActivity.class,
                new Intent().putExtra("UserName", "ligong").putExtra("name", "李工").putExtra("timeStr", "2024-05"));
        BackendRule.idleUntil(() -> alertShown("没有权限查看"));
        assertEquals(0, count(list(activity, R.id.gencenter_list)));
    }

    @Test
    public void aMonthWithoutAListClearsTheEarlierMonthsDays() throws Exception {
        backend.server.answer(FIELD, "statis", read("coord", "field_records"));
        FieldSignStatisticsDetailsActivity activity = screens.start(FieldSignStatisticsDetailsActivity.class,
                new Intent().putExtra("UserName", "ligong").putExtra("name", "李工").putExtra("timeStr", "2024-05"));
        final ListView days = list(activity, R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(days) == 1);
        // Registering statis again supplies the next month's reply, whose data carries counts but
        // no list.
        backend.server.answer(FIELD, "statis", "{\"status\":200,\"data\":{\"depart\":\"工程部\",\"signinCount\":0,\"visitCount\":0}}");
        activity.findViewById(R.id.line_date_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 5 means June, and the label becomes
        // "2024-06".
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2024, 5, 1);
        BackendRule.idleUntil(() -> "0".equals(text(activity, R.id.field_count_tx)));
        assertEquals("2024-06", text(activity, R.id.tv_clock_in_date));
        // The May row has to disappear even though the June reply has no list to replace it.
        assertEquals(0, count(days));
    }

    @Test
    public void attendanceShowsTheDaysShiftPunchesAndApprovals() throws Exception {
        backend.server.answer(SIGN, "attendancedetail", read("coord", "attendance_day"));
        PunchTheClockStatisticsActivity activity = screens.start(PunchTheClockStatisticsActivity.class, new Intent());
        final ListView punches = list(activity, R.id.sign_list);
        BackendRule.idleUntil(() -> count(punches) == 1);
        assertEquals("考勤打卡", text(activity, R.id.all_titlename));
        // The shift line joins the shift name and its time range with a space.
        assertEquals("正常班 09:00-18:00", text(activity, R.id.shift_tx));
        assertEquals("上班打卡 09:00", text(row(punches, 0), R.id.sign_state_tx));
        assertEquals("08:55", text(row(punches, 0), R.id.sign_time_tx));
        ListView approvals = list(activity, R.id.approval_list);
        assertEquals("请假", text(row(approvals, 0), R.id.tv_title));
        assertEquals("05-08 1天", text(row(approvals, 0), R.id.tv_content));
    }

    @Test
    public void attendanceStatisticsShowTheReportTabsAndTheDaysPeople() throws Exception {
        backend.server.answer(SIGN, "attendancedetail", read("coord", "attendance_day"));
        // The statistics tab loads the report module and the field statis data, so both need
        // answers.
        backend.server.answer(SIGN, "getreportmodule", read("coord", "report_module"));
        backend.server.answer(FIELD, "statis", read("coord", "field_records"));
        PunchTheClockStatisticsActivity activity = screens.start(PunchTheClockStatisticsActivity.class, new Intent());
        activity.findViewById(R.id.tab_rb_b).performClick();
        BackendRule.idleUntil(() -> fragment(activity, FieldStatisticsCountFragment.class) != null
                && count(list(fragment(activity, FieldStatisticsCountFragment.class), R.id.gencenter_list)) == 1);
        // This screen labels its first tab "日统计", where the field home labels it "今日统计".
        assertEquals(Arrays.asList("日统计", "我的"), texts(activity.findViewById(R.id.home_toptab_linear)));
        ListView people = list(fragment(activity, FieldStatisticsCountFragment.class), R.id.gencenter_list);
        assertEquals("李工", text(row(people, 0), R.id.name_tx));
        // With no isProject extra, the statis request carries projectid "0".
        assertEquals("0", backend.server.lastRequest(FIELD, "statis").param("projectid"));
    }

    @Test
    public void signInMapShowsWhoSignedInThatDay() throws Exception {
        backend.server.answer(FIELD, "historical", read("coord", "sign_history"));
        SignHistoryMapActivity activity = screens.start(SignHistoryMapActivity.class,
                new Intent().putExtra("intentType", 1).putExtra("timeStr", "2024-05-08").putExtra("isProject", 0));
        final RecyclerView people = (RecyclerView) activity.findViewById(R.id.recyv_respon);
        // Each page the stand-in gives back holds the same row, so the strip keeps loading more.
        BackendRule.idleUntil(() -> people.getAdapter().getItemCount() >= 1);
        // The first recorded request is taken because more pages follow. lastRequest would return
        // a later pageIndex, while the first page's pageIndex is 1.
        BackendServer.Received asked = backend.server.requests().get(0);
        assertEquals("historical", asked.action);
        assertEquals("2024-05-08", asked.param("time"));
        assertEquals("1", asked.param("pageIndex"));
        assertEquals("2024-05-08", text(activity, R.id.range_tx));
    }

    @Test
    public void removingAnEarlierPersonFromTheMapStripKeepsTheChosenOne() {
        List<SignHistoryPeopleInfo> people = new ArrayList<>();
        for (String name : new String[]{"张三", "李四", "王五"}) {
            SignHistoryPeopleInfo person = new SignHistoryPeopleInfo();
            person.Name = name;
            people.add(person);
        }
        // The adapter is used without a RecyclerView, so only its click handlers and list changes
        // are exercised.
        SignHistoryMapAdapter strip = new SignHistoryMapAdapter(RuntimeEnvironment.getApplication(), people);
        final List<Integer> chosen = new ArrayList<>();
        strip.setRecyClick(new SignHistoryMapAdapter.RecyClick() {
            @Override
            public void onClick(int position) {
                chosen.add(position);
            }

            @Override
            public void onClickCancel(int position) {
            }
        });
        View row = new View(RuntimeEnvironment.getApplication());
        // The adapter reads the tapped position from the view's tag, so a single view is retagged
        // to stand for different rows.
        row.setTag(2);
        strip.onClick(row); // 王五 is chosen
        row.setTag(0);
        // The long press removes index 0 from the list that was passed in, so 王五 moves from index
        // 2 to index 1.
        strip.onLongClick(row); // 张三 is taken off the strip
        strip.onClick(row); // 李四 is tapped while 王五 stays chosen
        // Only the first tap reaches the callback, and 王五, now at index 1, keeps isClick 1 after
        // the later tap.
        assertEquals(Arrays.asList(2), chosen);
        assertEquals("王五", people.get(1).Name);
        assertEquals(1, people.get(1).isClick);
    }
}
