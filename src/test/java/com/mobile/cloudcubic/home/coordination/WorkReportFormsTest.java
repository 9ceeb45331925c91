/*
 * Exercises the add-report and add-task forms. Each test queues the template answers, builds the
 * form, and waits for its sections to render. It then fills fields and checks that commit either
 * refuses with an alert or toast and sends nothing, or sends the expected parameters.
 * openDailyReport is the shared setup for the daily form. The figures test builds its own variant
 * by rewriting the canned template JSON before it is served.
 */
package com.mobile.cloudcubic.home.coordination;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;

import io.rong.eventbus.EventBus;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.CoordinationJson.REPORT;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The report and task forms: the template they load, the required fields, what they send. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportFormsTest {

    /**
     * A new BackendRule for every test, since JUnit builds a fresh instance per test method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Opens the daily form (type 1, isRegular 0) with the template and linked-task answers queued,
     * and returns once its three children exist.
     */
    private AddReportActivity openDailyReport() throws Exception {
        backend.server.answer(REPORT, "addtemplates", read("coordination", "report_templates"));
        backend.server.answer(REPORT, "uniontasklist", read("coordination", "union_tasks"));
        final AddReportActivity activity = Robolectric.buildActivity(AddReportActivity.class,
                new Intent().putExtra("type", 1).putExtra("isRegular", 0)).setup().get();
        final LinearLayout content = (LinearLayout) activity.findViewById(R.id.line_content);
        // Three children means the figures row and both sections have been rendered; the tests
        // below index into them by position.
        BackendRule.idleUntil(() -> content.getChildCount() == 3);
        return activity;
    }

    @Test
    public void dailyReportShowsItsTemplateAndSendsTheTextsAndCopy() throws Exception {
        AddReportActivity activity = openDailyReport();
        assertEquals("新增日报", text(activity, R.id.all_titlename));
        // The type extra 1 is what the template request sends as its type parameter.
        assertEquals("1", backend.server.lastRequest(REPORT, "addtemplates").param("type"));
        LinearLayout content = (LinearLayout) activity.findViewById(R.id.line_content);
        // The day's figures come first, then the two sections.
        assertEquals("今日工作*", text(content.getChildAt(1), R.id.tv_title));
        // Only 今日工作 carries the required star in its title; 明日计划 has none.
        assertEquals("明日计划", text(content.getChildAt(2), R.id.tv_title));
        ((EditText) content.getChildAt(1).findViewById(R.id.et_content)).setText("完成量房");
        ((EditText) content.getChildAt(2).findViewById(R.id.et_content)).setText("出方案");

        backend.server.answer(REPORT, "adddaily", read("coordination", "report_submitted"));
        activity.findViewById(R.id.tv_commit).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REPORT, "adddaily", 5000);
        assertEquals("完成量房", sent.param("101"));
        assertEquals("出方案", sent.param("102"));
        // The form builds shareid from the template answer; with report_templates it must be 7|2.
        assertEquals("7|2", sent.param("shareid"));
        assertEquals("1", sent.param("status"));
        // Waits for the 提交成功 alert, which shows once the report_submitted answer has been handled.
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
    }

    @Test
    public void anEmptyRequiredSectionIsRefused() throws Exception {
        AddReportActivity activity = openDailyReport();
        // With 今日工作 left empty, commit must stop at the alert.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("必填项不能为空！", lastAlert());
        assertNull(backend.server.lastRequest(REPORT, "adddaily"));
    }

    @Test
    public void aFigureForTomorrowIsFilledInAndSentOnADayWithoutFigures() throws Exception {
        // The two replace calls only work if report_templates contains these exact JSON fragments;
        // if it differs, the text is served unchanged and the test fails waiting.
        backend.server.answer(REPORT, "addtemplates", read("coordination", "report_templates")
                .replace("\"todayDataRows\":[{\"count\":3,\"title\":\"跟进客户\",\"moduleId\":1}]", "\"todayDataRows\":[]")
                .replace("\"tomorrowDataRows\":[]", "\"tomorrowDataRows\":[{\"peopleCount\":2,\"title\":\"量房\",\"module\":4}]"));
        backend.server.answer(REPORT, "uniontasklist", read("coordination", "union_tasks"));
        // Answers the todaywork lookup made for the figure; its str value is what ends up in
        // tomorrowwork.
        backend.server.answer(REPORT, "todaywork", "{\"status\":200,\"data\":{\"str\":\"张先生、赵女士\"}}");
        AddReportActivity activity = Robolectric.buildActivity(AddReportActivity.class,
                new Intent().putExtra("type", 1).putExtra("isRegular", 0)).setup().get();
        final LinearLayout content = (LinearLayout) activity.findViewById(R.id.line_content);
        // The form still has three children, but without today's figures they are laid out
        // differently.
        BackendRule.idleUntil(() -> content.getChildCount() == 3);
        // the two sections, then tomorrow's figures
        final RecyclerView figures = (RecyclerView) content.getChildAt(2).findViewById(R.id.recyv_follow);
        // Waits for the single figure row to be bound in the RecyclerView before clicking it.
        BackendRule.idleUntil(() -> figures.getChildCount() == 1);
        figures.getChildAt(0).performClick();
        // Waits for both the dialog and its tv_check view, not only for a dialog to exist.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_check) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check).performClick();

        ((EditText) content.getChildAt(0).findViewById(R.id.et_content)).setText("完成量房");
        backend.server.answer(REPORT, "adddaily", read("coordination", "report_submitted"));
        activity.findViewById(R.id.tv_commit).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REPORT, "adddaily", 5000);
        // The figure row's module 4 is passed to todaywork as the module parameter.
        assertEquals("4", backend.server.lastRequest(REPORT, "todaywork").param("module"));
        // contains is used because tomorrowwork may carry more than this figure; the entry is the
        // title and the looked-up names joined by a colon, and the message shows the actual value
        // on failure.
        assertTrue(sent.param("tomorrowwork"), sent.param("tomorrowwork").contains("量房:张先生、赵女士"));
    }

    @Test
    public void taskNeedsATitleAndAnExecutorAndSendsThem() throws Exception {
        backend.server.answer(REPORT, "addtemplates", read("coordination", "mission_templates"));
        AddMissionActivity activity = Robolectric.buildActivity(AddMissionActivity.class, new Intent()
                .putExtra("projectId", 5).putExtra("projectName", "阳光小区3栋").putExtra("isRegular", 0)).setup().get();
        // Waits for the template request to have been made before the form is used.
        backend.server.awaitRequest(REPORT, "addtemplates", 5000);
        assertEquals("阳光小区3栋", text(activity, R.id.projectname_tx));

        activity.findViewById(R.id.tv_commit).performClick();
        // The title is checked first, so an empty form gives the title toast.
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_title)).setText("量房");
        ((TextView) activity.findViewById(R.id.tv_start_time)).setText("2024-05-06 09:00");
        ((EditText) activity.findViewById(R.id.et_content)).setText("带卷尺");
        activity.findViewById(R.id.tv_commit).performClick();
        // With title, start time and remark filled, the missing executor is the next refusal, and
        // still no addtask request is made.
        assertEquals("执行人不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(REPORT, "addtask"));

        // The executor arrives as a SelectListInfo event of type 6 carrying person 5, posted
        // straight to the form.
        SelectListInfo executors = new SelectListInfo();
        executors.type = 6;
        PersonnelInfo person = new PersonnelInfo();
        person.id = 5;
        person.userName = "李工";
        executors.selectPersonnelList.add(person);
        EventBus.getDefault().post(executors);
        backend.server.answer(REPORT, "addtask", read("coordination", "report_submitted"));
        activity.findViewById(R.id.tv_commit).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REPORT, "addtask", 5000);
        assertEquals("量房", sent.param("title"));
        assertEquals("带卷尺", sent.param("remark"));
        // The chosen person 5 is sent as 5|2.
        assertEquals("5|2", sent.param("executor"));
        // The projectId extra 5 goes out as projectInfo.
        assertEquals("5", sent.param("projectInfo"));
        assertEquals("1", sent.param("status"));
    }
}
