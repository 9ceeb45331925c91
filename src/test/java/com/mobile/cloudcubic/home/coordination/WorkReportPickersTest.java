/*
 * Tests the pickers and settings screens of the work reports, which mostly exchange data with the
 * forms over the default EventBus. Input comes in as sticky events posted before an activity is
 * built. Results go out as SelectListInfo or ArrayList events that the shared Events listener
 * records. The listener is registered only just before the confirming click, and clearBus
 * unregisters it and drops sticky events after every test. The search and filter screens instead
 * set a result code and intent, read through ShadowActivity, and the reminder and score screens
 * are checked by the requests they send.
 */
package com.mobile.cloudcubic.home.coordination;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ChoiceMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DeailDepartmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.IsSelectActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.NextLevelSettingActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ScoreCommentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.SelectRemindPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkScreenActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkSearchActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.CoordinationJson.REPORT;
import static com.mobile.cloudcubic.home.coordination.CoordinationJson.REPORT_V1;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers and settings of the work reports: people, tasks, search, filters, reminders, score. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportPickersTest {

    /**
     * A new BackendRule for each test, since JUnit builds a fresh instance per method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** Keeps what the screens post on the app's event bus. */
    public static class Events {
        /**
         * The last SelectListInfo received; null until one is posted while registered.
         */
        public SelectListInfo choice;
        /**
         * The last ArrayList received, with any element type; the task test casts its first item
         * to MissionItem.
         */
        public ArrayList<?> list;

        /**
         * The bus delivers SelectListInfo events to this overload and ArrayList events to the
         * other, by the event's class.
         */
        public void onEventMainThread(SelectListInfo info) {
            choice = info;
        }

        public void onEventMainThread(ArrayList<?> posted) {
            list = posted;
        }
    }

    /**
     * Belongs to the test instance, so each test starts with an unregistered listener and empty
     * fields.
     */
    private final Events events = new Events();

    @After
    public void clearBus() {
        // Only some tests register, and only midway, so registration is checked before
        // unregistering.
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
        // Sticky events posted as screen input would otherwise reach the screens of the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void departmentPickerTicksAPersonAndHandsTheChoiceBack() throws Exception {
        backend.server.answer(REPORT, "userlist", read("coordination", "department_people"));
        // An empty sticky SelectListInfo is the starting choice the picker reads, so nobody is
        // chosen yet.
        EventBus.getDefault().postSticky(new SelectListInfo());
        DeailDepartmentActivity activity = Robolectric.buildActivity(DeailDepartmentActivity.class, new Intent()
                .putExtra("titleName", "工程部").putExtra("type", 2).putExtra("departId", 3)).setup().get();
        final ListView people = (ListView) activity.findViewById(R.id.lv_department_personnel);
        BackendRule.idleUntil(() -> count(people) == 1);
        // The departId extra 3 is sent as departmentid.
        assertEquals("3", backend.server.lastRequest(REPORT, "userlist").param("departmentid"));
        assertEquals("工程部", text(activity, R.id.all_titlename));
        ListView departments = (ListView) activity.findViewById(R.id.lv_department);
        assertEquals("设计组", text(row(departments, 0), R.id.item_name_tx));
        // A sub-department shows its person count followed by 人.
        assertEquals("4人", text(row(departments, 0), R.id.item_sub_tx));

        // Tapping a person ticks them, and the chosen count updates to 1.
        row(people, 0).performClick();
        assertEquals("已选择：1人", text(activity, R.id.tv_is_select));
        // Registered after the ticking, so only the choice posted by the confirm is recorded.
        EventBus.getDefault().register(events);
        activity.findViewById(R.id.tv_check).performClick();
        // The posted choice keeps the type extra 2 it was opened with.
        assertEquals(2, events.choice.type);
        assertEquals("李工", events.choice.selectPersonnelList.get(0).userName);
    }

    @Test
    public void chosenListShowsTheChosenDepartmentsAndPeople() {
        SelectListInfo chosen = new SelectListInfo();
        DepartmentInfo department = new DepartmentInfo();
        department.name = "设计组";
        department.personCount = 4;
        department.selectStatus = true;
        chosen.selectDepartmentList.add(department);
        PersonnelInfo person = new PersonnelInfo();
        person.userName = "李工";
        person.selectStatus = true;
        chosen.selectPersonnelList.add(person);
        // The screen reads the chosen departments and people from the sticky SelectListInfo; with
        // type 2 its title is 已选抄送人员.
        EventBus.getDefault().postSticky(chosen);
        IsSelectActivity activity = Robolectric.buildActivity(IsSelectActivity.class, new Intent().putExtra("type", 2)).setup().get();
        assertEquals("已选抄送人员", text(activity, R.id.all_titlename));
        assertEquals("设计组", text(row((ListView) activity.findViewById(R.id.lv_department), 0), R.id.item_name_tx));
        assertEquals("李工", text(row((ListView) activity.findViewById(R.id.lv_department_personnel), 0), R.id.item_name_tx));
    }

    @Test
    public void taskPickerCountsTheChosenTasksAndHandsThemBack() throws Exception {
        backend.server.answer(REPORT, "uniontasklist", read("coordination", "union_tasks"));
        ChoiceMissionActivity activity = Robolectric.buildActivity(ChoiceMissionActivity.class,
                new Intent().putExtra("projectInfo", 5).putExtra("type", 1)).setup().get();
        final ListView tasks = (ListView) activity.findViewById(R.id.lv_draft);
        BackendRule.idleUntil(() -> count(tasks) == 1);
        BackendServer.Received asked = backend.server.lastRequest(REPORT, "uniontasklist");
        // The first load asks for tab 0, with the projectInfo extra 5 passed through.
        assertEquals("0", asked.param("tasktabindex"));
        assertEquals("5", asked.param("projectInfo"));
        // Rows are shown numbered, as 1. followed by the task title.
        assertEquals("1.量房", text(row(tasks, 0), R.id.tv_title));

        // An item click toggles the task, so one click gives a count of one.
        tasks.performItemClick(row(tasks, 0), 0, 0);
        assertEquals("已选择：1个任务", text(activity, R.id.tv_is_select));
        EventBus.getDefault().register(events);
        activity.findViewById(R.id.tv_check).performClick();
        // The chosen tasks are posted as an ArrayList whose first item has id 31, and the picker
        // then closes.
        assertEquals(31, ((MissionItem) events.list.get(0)).id);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remindPickerHandsBackTheSectionThatAskedForIt() throws Exception {
        backend.server.answer(REPORT, "userlist", read("coordination", "department_people"));
        // An empty sticky list is the remind picker's starting selection.
        EventBus.getDefault().postSticky(new ArrayList<>());
        SelectRemindPeopleActivity activity = Robolectric.buildActivity(SelectRemindPeopleActivity.class,
                new Intent().putExtra("type", 2).putExtra("selectType", 4)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.select_people_list);
        // department_people gives two rows here; the test picks the second, at position 1.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("选择提醒人员", text(activity, R.id.all_titlename));
        list.performItemClick(row(list, 1), 1, 1);
        EventBus.getDefault().register(events);
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(2, events.choice.type);
        // The selectType extra 4 is posted back with the choice, which tells apart the section
        // that opened the picker.
        assertEquals(4, events.choice.selectType);
        assertEquals(5, events.choice.selectPersonnelList.get(0).id);
    }

    @Test
    public void taskSearchRefusesNothingAndHandsBackTheWords() {
        WorkSearchActivity activity = Robolectric.buildActivity(WorkSearchActivity.class).setup().get();
        SearchView search = (SearchView) activity.findViewById(R.id.search_view);
        // An empty search shows the toast and the screen stays open.
        search.findViewById(R.id.esc_btn).performClick();
        assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // setIntoSearch runs the search directly; the screen must set result code 338 and return
        // the words as searchStr.
        search.setIntoSearch("量房");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(338, shadow.getResultCode());
        assertEquals("量房", shadow.getResultIntent().getStringExtra("searchStr"));
    }

    @Test
    public void reportFilterHandsBackTheChosenSpanKindAndState() {
        WorkScreenActivity activity = Robolectric.buildActivity(WorkScreenActivity.class).setup().get();
        com.mobile.cloudcubic.widget.view.LableFlowLayout kinds =
                (com.mobile.cloudcubic.widget.view.LableFlowLayout) activity.findViewById(R.id.flowLayout_type);
        // Four kind labels are shown; checking the one at index 2 gives fliterType "2".
        assertEquals(4, kinds.getChildCount());
        ((android.widget.CheckBox) kinds.getChildAt(2).findViewById(R.id.cb_content)).setChecked(true);
        activity.findViewById(R.id.submit_searchcontent_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(338, shadow.getResultCode());
        // The span and the state were left untouched, so both go back as "0".
        assertEquals("0", shadow.getResultIntent().getStringExtra("fliterdate"));
        assertEquals("2", shadow.getResultIntent().getStringExtra("fliterType"));
        assertEquals("0", shadow.getResultIntent().getStringExtra("fliterState"));
    }

    @Test
    public void reminderSettingsShowTheSavedRemindersAndSaveThem() throws Exception {
        backend.server.answer(REPORT, "myremind", read("coordination", "my_remind"));
        NextLevelSettingActivity activity = Robolectric.buildActivity(NextLevelSettingActivity.class).setup().get();
        // Waits for the day reminder text, the sign that the myremind answer has been bound.
        BackendRule.idleUntil(() -> "每日 18:00".equals(text(activity, R.id.tv_remind_time_day)));
        assertEquals("每周三 09:00", text(activity, R.id.tv_remind_time_week));
        assertEquals("不提醒", text(activity, R.id.tv_remind_time_month));
        // The number of people chosen for the day reminder.
        assertEquals("2人", text(activity, R.id.tv_select_next_day));
        assertTrue(((Switch) activity.findViewById(R.id.switch_day)).isChecked());

        backend.server.answer(REPORT, "setremindv1", read("coordination", "ok"));
        // Saving without changes sends the loaded settings back; the week date shown as 每周三 09:00
        // goes out as 3,09:00.
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REPORT, "setremindv1", 5000);
        assertEquals("1", sent.param("isopendayremind"));
        assertEquals("0", sent.param("isopenmonthremind"));
        assertEquals("5,6", sent.param("dayreminduseridstr"));
        assertEquals("12", sent.param("weekreminddepartmentidstr"));
        assertEquals("3,09:00", sent.param("weekreminddate"));
        BackendRule.idleUntil(activity::isFinishing);
    }

    @Test
    public void scoringNeedsAStarAndSendsTheScore() throws Exception {
        // The common words are loaded from a separate handler path, given here as a literal rather
        // than REPORT.
        backend.server.answer("/mobileHandle/client/mymerchandisdetail.ashx", "replytemplate", read("coordination", "common_words"));
        backend.server.answer("/mobileHandle/client/mymerchandisdetail.ashx", "replytemplatetype", read("coordination", "common_word_types"));
        ScoreCommentActivity activity = Robolectric.buildActivity(ScoreCommentActivity.class,
                new Intent().putExtra("id", 9).putExtra("title", "日报评分")).setup().get();
        final ListView words = (ListView) activity.findViewById(R.id.the_words_list);
        // Waits for the single common word, so the screen has finished loading before the submit
        // is tried.
        BackendRule.idleUntil(() -> count(words) == 1);
        // Submitting before a star is chosen gives the toast and sends nothing.
        activity.findViewById(R.id.update_stop).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());

        GridView stars = (GridView) activity.findViewById(R.id.construction_rat);
        // getView builds a view for position 3 for performItemClick; position 3 is the fourth
        // star, shown as 四星 and sent as score 4.
        stars.performItemClick(stars.getAdapter().getView(3, null, stars), 3, 3);
        assertEquals("四星", text(activity, R.id.fen_num_tx));
        backend.server.answer(REPORT_V1, "addscore", read("coordination", "ok"));
        activity.findViewById(R.id.update_stop).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REPORT_V1, "addscore", 5000);
        assertEquals("9", sent.param("id"));
        assertEquals("4", sent.param("score"));
    }
}
