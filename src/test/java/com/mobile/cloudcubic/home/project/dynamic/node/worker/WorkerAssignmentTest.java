/*
 * Robolectric tests for assigning workers to a node's trades, all served by the work-hour handler.
 * The assignment form loads the node's trades with cspstockerdetail. It then either asks for a
 * budget, when the budget is editable, or sends addworkpersonbatch. Three picker screens (worker,
 * node and budget) load their lists from the same handler and return the picks through result
 * intents that the form reads. Each test registers its answers before opening a screen through the
 * screens rule, then waits on list counts or text before clicking, because the lists fill
 * asynchronously.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assigning workers to a node's trades: the assignment form, its worker, node and budget pickers. */
@RunWith(RobolectricTestRunner.class)
public class WorkerAssignmentTest {
    /**
     * Handler path for every action in these tests; answers are chosen by this path plus the
     * action name.
     */
    private static final String HOURS = "/mobileHandle/myproject/workPersonHourHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Supplies open(), which every test here uses to launch a screen with its intent.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Clears earlier toasts so that getTextOfLatestToast, including the empty-worker check, sees
     * only toasts from the current test.
     */
    @Before
    public void reset() {
        ShadowToast.reset();
    }

    /**
     * Returns the resource id the row's check image was made from, so a test can compare it with
     * the select and uncheck mipmaps to tell whether a row is ticked.
     */
    private static int checkIcon(ListView list, int position) {
        ImageView check = TestData.row(list, position).findViewById(R.id.check_img);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    /** The screen's own budget row (the trade rows above it use the same id). */
    private static View budgetRow(CorrectWorkerActivity activity) {
        // Looks only at direct children of the list's parent. Trade rows inside the list share the
        // item_view id but are never returned, and the method throws if the screen has no such
        // row.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.recyv).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.item_view) {
                return screen.getChildAt(i);
            }
        }
        throw new AssertionError("no budget row");
    }

    @Test
    public void assignmentWithAnEditableBudgetAsksForOne() throws Exception {
        backend.server.answer(HOURS, "cspstockerdetail", TestData.read("dynamic", "cspstockerdetail_edit"));
        final CorrectWorkerActivity activity = screens.open(CorrectWorkerActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 7));
        // This text is what the editable-budget fixture shows before any budget is chosen; the
        // hint view is checked as visible in this case.
        BackendRule.idleUntil(() -> "关联预算".equals(TestData.text(activity, R.id.budget_name_tx)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.budget_name_hint_tx).getVisibility());
        // Saving without a budget stops with a toast, and assertNull confirms no batch was sent.
        activity.findViewById(R.id.save_collection_plan_tx).performClick();
        assertEquals("请选择预算", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(HOURS, "addworkpersonbatch"));

        // The screen's own budget row opens the budget picker for project 12.
        budgetRow(activity).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectProposedBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("projectId", 0));
    }

    @Test
    public void assignmentWithAFixedBudgetSendsTheTradesWorkers() throws Exception {
        backend.server.answer(HOURS, "cspstockerdetail", TestData.read("dynamic", "cspstockerdetail_fixed"));
        backend.server.answer(HOURS, "addworkpersonbatch", TestData.read("dynamic", "ok_empty_data"));
        final CorrectWorkerActivity activity = screens.open(CorrectWorkerActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 7));
        // A fixed budget shows both budget names, joined by a newline.
        BackendRule.idleUntil(() -> "一期预算\n二期预算".equals(TestData.text(activity, R.id.budget_name_tx)));

        activity.findViewById(R.id.save_collection_plan_tx).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(HOURS, "addworkpersonbatch") != null);
        BackendServer.Received sent = backend.server.lastRequest(HOURS, "addworkpersonbatch");
        assertEquals("12", sent.param("projectId"));
        // proposeIds joins the fixture's budget ids with commas, in the order the names were
        // shown.
        assertEquals("61,62", sent.param("proposeIds"));
        assertEquals("21|7", sent.param("postData"));
    }

    @Test
    public void workerPickerNeedsAPickAndGivesBackThePickedWorker() throws Exception {
        backend.server.answer(HOURS, "checkworkperson", TestData.read("dynamic", "checkworkperson"));
        Bundle data = new Bundle();
        data.putInt("num", 1);
        data.putInt("projectId", 12);
        data.putInt("type", 2);
        final SelectCorrectWorkerPersonActivity activity = screens.open(SelectCorrectWorkerPersonActivity.class, new Intent()
                .putExtra("stockerId", 21).putExtra("ids", "").putExtra("position", 0).putExtra("data", data));
        final ListView list = activity.findViewById(R.id.listview_all_city);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("21", backend.server.lastRequest(HOURS, "checkworkperson").param("stockerId"));
        // Confirming with nothing picked gives a toast instead of a result.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("工人不能为空！", ShadowToast.getTextOfLatestToast());

        // The row is found by its name, so the check does not depend on the fixture's row order;
        // tapping the row's click area ticks it.
        int position = "李四".equals(TestData.text(TestData.row(list, 0), R.id.tv_item_city_listview_name)) ? 0 : 1;
        TestData.row(list, position).findViewById(R.id.planclick_rela).performClick();
        activity.findViewById(R.id.all_operation_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // On confirm, the picker sets result code 10001, returns the picked id and name as
        // strings, and finishes.
        assertEquals(10001, shadow.getResultCode());
        assertEquals("9", shadow.getResultIntent().getStringExtra("addId"));
        assertEquals("李四", shadow.getResultIntent().getStringExtra("addName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void workerPickerKeepsTheEarlierPickAfterASearch() throws Exception {
        backend.server.answer(HOURS, "checkworkperson", TestData.read("dynamic", "checkworkperson"));
        Bundle data = new Bundle();
        data.putInt("num", 1);
        data.putInt("projectId", 12);
        data.putInt("type", 2);
        final SelectCorrectWorkerPersonActivity activity = screens.open(SelectCorrectWorkerPersonActivity.class, new Intent()
                .putExtra("stockerId", 21).putExtra("ids", "").putExtra("position", 0).putExtra("data", data));
        final ListView list = activity.findViewById(R.id.listview_all_city);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        // Remembers which position held the first pick, so 1 - lisi is the other row after the
        // search.
        int lisi = "李四".equals(TestData.text(TestData.row(list, 0), R.id.tv_item_city_listview_name)) ? 0 : 1;
        TestData.row(list, lisi).findViewById(R.id.planclick_rela).performClick();

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting until the server has received keyWord "张" makes sure the list read next is the
        // search result, not the first load.
        BackendRule.idleUntil(() -> "张".equals(backend.server.lastRequest(HOURS, "checkworkperson").form.get("keyWord")));
        final ListView found = activity.findViewById(R.id.listview_all_city);
        BackendRule.idleUntil(() -> TestData.count(found) == 2);
        TestData.row(found, 1 - lisi).findViewById(R.id.planclick_rela).performClick();
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The earlier pick survives the search, so the ids and names list both workers in pick
        // order: 9 then 7.
        assertEquals("9,7", shadowOf(activity).getResultIntent().getStringExtra("addId"));
        assertEquals("李四,张三", shadowOf(activity).getResultIntent().getStringExtra("addName"));
    }

    @Test
    public void nodePickerListsTheTradesNodesAndTicksATappedOne() throws Exception {
        backend.server.answer(HOURS, "stockercsplist", TestData.read("dynamic", "stockercsplist"));
        final SelectProgressNodeActivity activity = screens.open(SelectProgressNodeActivity.class, new Intent()
                .putExtra("ids", "").putExtra("selectIds", "").putExtra("projectId", 12).putExtra("stockerId", 21)
                .putExtra("position", 0).putExtra("positionChild", 0));
        final ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("水电布管", TestData.text(TestData.row(list, 1), R.id.name_tx));
        assertEquals("21", backend.server.lastRequest(HOURS, "stockercsplist").param("stockerId"));
        // The row starts unticked; the check is made through the icon's source resource.
        assertEquals(R.mipmap.icon_acceptance_single_uncheck, checkIcon(list, 1));

        // performItemClick with a null view still runs the item listener, which switches row 1's
        // icon from uncheck to select.
        list.performItemClick(null, 1, 1);
        assertEquals(R.mipmap.icon_acceptance_single_select, checkIcon(list, 1));
    }

    @Test
    public void budgetPickerKeepsThePreselectedBudgetAndGivesBackBoth() throws Exception {
        backend.server.answer(HOURS, "proposelist", TestData.read("dynamic", "proposelist"));
        final SelectProposedBookActivity activity = screens.open(SelectProposedBookActivity.class,
                new Intent().putExtra("selectIds", "61").putExtra("projectId", 12));
        final ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals(R.mipmap.icon_acceptance_single_select, checkIcon(list, 0));
        assertEquals("12", backend.server.lastRequest(HOURS, "proposelist").param("projectId"));

        // Ticking the second budget keeps the first. The result joins ids and names in list order
        // and uses result code 5414.
        list.performItemClick(null, 1, 1);
        activity.findViewById(R.id.all_operation_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(5414, shadow.getResultCode());
        assertEquals("61,62", shadow.getResultIntent().getStringExtra("nodeId"));
        assertEquals("一期预算,二期预算", shadow.getResultIntent().getStringExtra("nodeName"));
    }
}
