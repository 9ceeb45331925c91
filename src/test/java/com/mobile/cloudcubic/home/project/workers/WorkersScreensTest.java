/*
 * Tests the workers contract screens against a stub backend: the payment plan editor, the plan and
 * internal-control tabs, the template picker, and the audit or reject form. Activities are built
 * directly with Robolectric, and fragments are placed in a bare host activity. Replies are keyed
 * by handler and action. Each test waits with idleUntil for a list count, a finishing activity or
 * an alert, then checks what was shown, posted, returned or broadcast. The plan tab, its editor
 * and the edit button form one path: the tab loads the plan and passes its id and total to the
 * editor, and the editor posts every period back.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.fragment.WorkersInternalControlFragment;
import com.mobile.cloudcubic.home.project.workers.fragment.WorkersReceivablesPlanFragment;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workers contract's payment plan, internal control, template picker and audit opinion. */
@RunWith(RobolectricTestRunner.class)
public class WorkersScreensTest {

    /**
     * Most actions here (payplan, addpayplan, audit, return, internalcontrol) go to this one
     * handler.
     */
    private static final String HANDLER = "/mobileHandle/myproject/mypiesingleinfodetail.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Waits for three things together: the payplan request was recorded, the editor has not
     * finished, and the list has an adapter. Callers still wait on the row count, because the
     * adapter can exist before the rows arrive.
     */
    private CreatedWorkersReceivablesPlanActivity planEditor(String plan) throws Exception {
        backend.server.answer(HANDLER, "payplan", read("quality", plan));
        // The totalAmount extra is shown as the plan total, and id 70 is what the save later posts
        // as its id parameter.
        Intent intent = new Intent().putExtra("projectId", 12).putExtra("id", 70).putExtra("totalAmount", "50000");
        final CreatedWorkersReceivablesPlanActivity activity =
                Robolectric.buildActivity(CreatedWorkersReceivablesPlanActivity.class, intent).setup().get();
        BackendRule.idleUntil(() -> backend.server.lastRequest(HANDLER, "payplan") != null && !activity.isFinishing()
                && ((ListView) activity.findViewById(R.id.plan_list)).getAdapter() != null);
        return activity;
    }

    @Test
    public void planEditorLoadsThePlanAddsAPeriodAndPostsThemAll() throws Exception {
        final CreatedWorkersReceivablesPlanActivity activity = planEditor("pay_plan");
        final ListView list = (ListView) activity.findViewById(R.id.plan_list);
        // The pay_plan fixture holds two periods whose amounts add up to the 50000 total.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("50000", text(activity, R.id.plan_total_tx));
        assertEquals("第1期", rowText(list, 0, R.id.plan_item_name_tx));
        assertEquals("50000", text(activity, R.id.plan_sum_tx));

        ((EditText) activity.findViewById(R.id.plan_name_edit)).setText("尾款");
        ((EditText) activity.findViewById(R.id.plan_amount_edit)).setText("2500.5");
        // Adding a period updates the list and the sum locally, without a request: 50000 + 2500.5
        // = 52500.5.
        activity.findViewById(R.id.plan_add_tx).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("52500.5", text(activity, R.id.plan_sum_tx));

        // The save reply is registered only now because loading never calls addpayplan.
        backend.server.answer(HANDLER, "addpayplan", read("quality", "ok"));
        activity.findViewById(R.id.all_operation_btn).performClick();
        // A successful save closes the editor, so finishing marks the end of the round trip.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(HANDLER, "addpayplan");
        assertEquals("70", sent.param("id"));
        // All periods are posted together as one JSON array string in the rows field; the new
        // period is last, at index 2.
        JSONArray rows = JSON.parseArray(sent.form.get("rows"));
        assertEquals(3, rows.size());
        assertEquals("尾款", rows.getJSONObject(2).getString("name"));
        assertEquals("2500.5", rows.getJSONObject(2).getString("amount"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planEditorRefusesAPeriodWithoutNameOrAmountAndAnEmptyPlan() throws Exception {
        final CreatedWorkersReceivablesPlanActivity activity = planEditor("empty_plan");
        // The name is checked before the amount: with both empty, only the name warning is shown.
        activity.findViewById(R.id.plan_add_tx).performClick();
        assertEquals("请输入期数名称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.plan_name_edit)).setText("第1期");
        activity.findViewById(R.id.plan_add_tx).performClick();
        assertEquals("请输入付款金额", ShadowToast.getTextOfLatestToast());
        // Neither refused add created a row.
        assertEquals(0, ((ListView) activity.findViewById(R.id.plan_list)).getAdapter().getCount());

        // Saving an empty plan is refused on the spot, and the null last request shows nothing was
        // sent.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请添加付款计划", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(HANDLER, "addpayplan"));
    }

    @Test
    public void aRefusedPlanSaveIsReportedAndTheEditorStays() throws Exception {
        final CreatedWorkersReceivablesPlanActivity activity = planEditor("pay_plan");
        BackendRule.idleUntil(() -> ((ListView) activity.findViewById(R.id.plan_list)).getAdapter().getCount() == 2);
        // The failed fixture's message is shown in an alert, and the editor stays open so the user
        // can try again.
        backend.server.answer(HANDLER, "addpayplan", read("quality", "failed"));
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> lastAlert() != null);
        assertEquals("项目不存在", lastAlert());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void templatePickerHandsBackTheTemplateAsProjectIdAndName() throws Exception {
        // The template list comes from a different handler than the contract actions.
        backend.server.answer("/newmobilehandle/ContructionProjectTemplate.ashx", "templatelist", read("quality", "templates"));
        final WorkCheckProgressTemplateActivity activity = Robolectric.buildActivity(WorkCheckProgressTemplateActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("别墅进度模板", rowText(list, 1, R.id.name_tx));
        // the whole list is shown: the pick list's search box is hidden
        assertTrue(activity.findViewById(R.id.search_view) instanceof SearchView);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.search_view).getVisibility());
        // Picks row 1, which the fixture gives id 5 and the name checked above.
        list.performItemClick(null, 1, 1);
        // The picker returns the template's id under projectId and its name under projectName,
        // together with this result code.
        assertEquals(0x1526, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("projectId", 0));
        assertEquals("别墅进度模板", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void auditOpinionIsPostedToTheAuditActionAndCloses() throws Exception {
        backend.server.answer(HANDLER, "audit", read("quality", "ok"));
        // typeId 2 gives the audit title and posts to the audit action; projectId is passed as a
        // String extra here.
        final HaierAddWorkRejectOrExamineActivity activity = Robolectric.buildActivity(HaierAddWorkRejectOrExamineActivity.class,
                new Intent().putExtra("typeId", 2).putExtra("projectId", "12")).setup().get();
        assertEquals("审核意见", text(activity, R.id.all_titlename));

        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("同意派工");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(HANDLER, "audit");
        assertEquals("12", sent.param("projectId"));
        assertEquals("同意派工", sent.form.get("description"));
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        // On success the screen sends a broadcast with the project_workers_details action, which
        // the test finds among the application's broadcasts.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "project_workers_details".equals(i.getAction())));
    }

    @Test
    public void rejectOpinionGoesToTheReturnAction() throws Exception {
        // typeId 1 selects the reject form, so the reply is registered under the return action.
        backend.server.answer(HANDLER, "return", read("quality", "ok"));
        final HaierAddWorkRejectOrExamineActivity activity = Robolectric.buildActivity(HaierAddWorkRejectOrExamineActivity.class,
                new Intent().putExtra("typeId", 1).putExtra("projectId", "12")).setup().get();
        assertEquals("驳回意见", text(activity, R.id.all_titlename));
        // No opinion is typed, yet the screen still sends and closes, so an empty opinion is
        // accepted when rejecting.
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * commitNow attaches the fragment's views at once; with a plain commit, findViewById right
     * after could still return null.
     */
    private FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void planTabShowsThePeriodsAndReloadsOnThePlanBroadcast() throws Exception {
        backend.server.answer(HANDLER, "payplan", read("quality", "pay_plan"));
        final FragmentActivity host = host(WorkersReceivablesPlanFragment.newInstance(12, ""));
        final ListView list = (ListView) host.findViewById(R.id.plan_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        // The tab prefixes amounts with ￥, while the editor shows the bare number.
        assertEquals("￥50000", text(host, R.id.plan_total_tx));
        assertEquals("￥30000", rowText(list, 1, R.id.plan_item_amount_tx));

        // The server is cleared before registering empty_plan, so the reload is answered from the
        // new fixture.
        backend.server.clear();
        backend.server.answer(HANDLER, "payplan", read("quality", "empty_plan"));
        // A broadcast with the project_workers_plan action and isRefresh true makes the tab reload
        // the plan; the row count dropping to 0 shows that it did.
        host.sendBroadcast(new Intent("project_workers_plan").putExtra("isRefresh", true));
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 0);

        // The edit button opens the editor with the plan id and the total as a String, the same
        // extras that planEditor supplies.
        host.findViewById(R.id.plan_edit_tx).performClick();
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals(CreatedWorkersReceivablesPlanActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(70, editor.getIntExtra("id", 0));
        assertEquals("50000", editor.getStringExtra("totalAmount"));
    }

    @Test
    public void internalControlTabShowsEachQuota() throws Exception {
        backend.server.answer(HANDLER, "internalcontrol", read("quality", "internal_control"));
        final FragmentActivity host = host(WorkersInternalControlFragment.newInstance(12));
        final ListView list = (ListView) host.findViewById(R.id.control_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 1);
        // The fragment's argument of 12 is sent as the projectId parameter.
        assertEquals("12", backend.server.lastRequest(HANDLER, "internalcontrol").param("projectId"));
        assertEquals("人工费", rowText(list, 0, R.id.control_name_tx));
        // The balance is shown with a label in front of the amount.
        assertEquals("可用：18000", rowText(list, 0, R.id.control_balance_tx));
    }
}
