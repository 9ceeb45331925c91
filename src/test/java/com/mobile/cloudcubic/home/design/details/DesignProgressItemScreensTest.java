/*
 * Covers the screens that work on one design progress item: acceptance, adding a follow-up, the
 * follow-up record, creating a progress entry, and filling its approval form. Most tests press
 * save with a required input missing and check the toast, with no request recorded. They then fill
 * the input and check the parameters and form fields the stub received. Success shows differently
 * per screen: the screen finishing, a success alert, or a success toast. Each wait is therefore
 * matched to its screen.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A design progress item's acceptance, follow-ups, follow-up record and the form adding an item. */
@RunWith(RobolectricTestRunner.class)
public class DesignProgressItemScreensTest {

    /**
     * Same path as DesignDetailsScreensTest.SCHEME; answers are keyed by this path and an action
     * name.
     */
    static final String SCHEME = "/mobileHandle/designphase/designSchemeHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void acceptanceNeedsARemarkThenSendsTheVerdictForTheItem() throws Exception {
        backend.server.answer(SCHEME, "acceptance", read("design", "saved"));
        final ProgressAcceptanceDesignActivity activity = screens.open(ProgressAcceptanceDesignActivity.class,
                new Intent().putExtra("id", 9));
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请先填写内容信息", ShadowToast.getTextOfLatestToast());
        // Without a remark nothing is sent.
        assertNull(backend.server.lastRequest(SCHEME, "acceptance"));

        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("立面不符合要求");
        // Choosing the no-pass option before saving is what produces state 0 below.
        activity.findViewById(R.id.no_pass_added_follow_up).performClick();
        activity.findViewById(R.id.all_operation_btn).performClick();
        // This screen reports success by finishing, so the wait is on isFinishing rather than on
        // an alert.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(SCHEME, "acceptance");
        assertEquals("9", sent.param("itemid"));
        assertEquals("0", sent.param("state"));
        assertEquals("立面不符合要求", sent.form.get("remark"));
        // The date sent is the one the screen pre-filled, read back from the view, so the test
        // does not depend on the day it runs.
        assertEquals(text(activity, R.id.date_follow_up), sent.form.get("acceptancedate"));
    }

    @Test
    public void followUpNeedsItsTextThenIsPostedForTheItem() throws Exception {
        backend.server.answer(SCHEME, "tracking", read("design", "saved"));
        ProgressAddFollowUpActivity activity = screens.open(ProgressAddFollowUpActivity.class,
                new Intent().putExtra("typeId", 1).putExtra("projectId", 7).putExtra("id", 9));
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请先填写内容信息", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(SCHEME, "tracking"));

        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("已上门复尺");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(SCHEME, "tracking");
        assertEquals("9", sent.param("id"));
        // No replyid is sent when a new follow-up is posted from these extras.
        assertNull(sent.param("replyid"));
        assertEquals("已上门复尺", sent.form.get("remark"));
    }

    @Test
    public void followUpRecordListsEveryFollowUpOfTheItem() throws Exception {
        backend.server.answer(SCHEME, "detailv1", read("design", "follow_ups"));
        final ProgressTranslateFollowUpActivity activity = screens.open(ProgressTranslateFollowUpActivity.class,
                new Intent().putExtra("id", 9).putExtra("type", 1));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 1);
        assertEquals("9", backend.server.lastRequest(SCHEME, "detailv1").param("id"));
        String shown = allText(row(list, 0));
        // The single row carries the follow-up, its reply and the person who replied, and all of
        // it is found in the row's text.
        assertTrue(shown, shown.contains("跟进 2") && shown.contains("已与业主确认平面") && shown.contains("请补充立面图")
                && shown.contains("赵主管"));
    }

    @Test
    public void newProgressNeedsNameStartAndAFewDaysThenIsAddedForTheNextEntry() throws Exception {
        backend.server.answer(SCHEME, "add", read("design", "saved"));
        CreatedDesignProgressActivity activity = screens.open(CreatedDesignProgressActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("parentId", 3).putExtra("choiseFlow", 0));
        // Checks run in order: name, planned start, estimated days, then the upper limit. Each
        // input below satisfies one check so the next one is reached.
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("进度名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.progress_name)).setText("施工图");
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("计划开始时间不能为空!", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.check_startdate)).setText("2026-12-20");
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("预计时间不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.progress_time)).setText("1001");
        activity.findViewById(R.id.contractsave_btn).performClick();
        // 1001 is over the 1000-day limit, and this refusal is shown as an alert, not a toast.
        assertEquals("预计时间最大只允许输入1000", lastAlert());
        // None of the four refusals sent anything.
        assertNull(backend.server.lastRequest(SCHEME, "add"));

        ((EditText) activity.findViewById(R.id.progress_time)).setText("5");
        activity.findViewById(R.id.contractsave_btn).performClick();
        // This screen confirms with a toast rather than an alert.
        BackendRule.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Received sent = backend.server.lastRequest(SCHEME, "add");
        assertEquals("7", sent.param("projectid"));
        assertEquals("3", sent.param("parentId"));
        // parentId is taken from the extra, and submittype is 1 for this button.
        assertEquals("1", sent.param("submittype"));
        assertEquals("施工图", sent.form.get("name"));
        assertEquals("2026-12-20", sent.form.get("plandate"));
        assertEquals("5", sent.form.get("time"));
        // After saving, the name field is emptied so another entry can be typed without reopening
        // the screen.
        assertEquals("", text(activity, R.id.progress_name));
    }

    @Test
    public void designFormRefusesAnEmptyRequiredFieldThenIsAddedToTheItem() throws Exception {
        backend.server.answer(SCHEME, "getformfield", read("design", "form_flows"));
        // The field definitions come from the workflow endpoint, separate from SCHEME. Both
        // answers are needed before the field views exist.
        backend.server.answer("/mobileHandle/workflow/workflowhandle.ashx", "newformfieldv2",
                read("design", "form_fields"));
        backend.server.answer(SCHEME, "addform", read("design", "saved"));
        // The id extra "3" is sent as formid to SCHEME and as formId to the workflow endpoint.
        // itemId 9 becomes itemid on save.
        final ProgressApprovalProcessNewActivity activity = screens.open(ProgressApprovalProcessNewActivity.class,
                new Intent().putExtra("id", "3").putExtra("itemId", 9).putExtra("title", "方案审批").putExtra("currentState", 0));
        // 300001 is not an R id, and its view appears only once the fields have been built.
        BackendRule.idleUntil(() -> activity.findViewById(300001) != null);
        assertEquals("3", backend.server.lastRequest(SCHEME, "getformfield").param("formid"));
        BackendServer.Received asked = backend.server.lastRequest("/mobileHandle/workflow/workflowhandle.ashx", "newformfieldv2");
        assertEquals("3", asked.param("formId"));
        String shown = allText(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("方案名称") && shown.contains("李设计") && shown.contains("设计部"));

        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        // The empty required field blocked the add request.
        assertNull(backend.server.lastRequest(SCHEME, "addform"));

        ((EditText) activity.findViewById(300001)).setText("现代简约");
        activity.findViewById(R.id.contractsave_btn).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(SCHEME, "addform");
        assertEquals("9", sent.param("itemid"));
        // The value sent is "1|" followed by the typed text.
        assertEquals("1|现代简约", sent.form.get("value"));
    }
}
