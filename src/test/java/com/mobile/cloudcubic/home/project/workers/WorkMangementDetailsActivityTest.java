/*
 * Exercises the dispatch detail screen of a project: its tabs, the contract tab's figures, and the
 * submit, delete, create and budget-approval flows. details() stubs the "list" action of
 * mypiesingleinfodetail.ashx with a chosen fixture. It then starts the activity with projectId 51
 * and an isManager flag, and waits until details_linear has children, meaning the answer has been
 * drawn. Flows that post run off the main thread, so each test stubs the next action and clicks.
 * It then uses awaitRequest to block for the request and idleUntil for the message that follows.
 * The budget test chains three endpoints through a dialog.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.StartScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's dispatch details: its tabs and the contract tab (what it shows, submit, delete, create, the budget flow). */
@RunWith(RobolectricTestRunner.class)
public class WorkMangementDetailsActivityTest {

    private static final String HANDLER = "/mobileHandle/myproject/mypiesingleinfodetail.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * json names the fixture under "project", and isManager is passed on as an int extra.
     */
    private WorkMangementDetailsActivity details(String json, int isManager) throws Exception {
        backend.server.answer(HANDLER, "list", read("project", json));
        WorkMangementDetailsActivity activity = Robolectric.buildActivity(WorkMangementDetailsActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("isManager", isManager)).setup().get();
        // The null check guards against details_linear not being present yet. Waiting for children
        // rather than just the view means the answer has been rendered.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.details_linear) != null
                && ((LinearLayout) activity.findViewById(R.id.details_linear)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void aManagerSeesTheThreeTabsAndTheDraftContractAndSubmitsIt() throws Exception {
        WorkMangementDetailsActivity activity = details("dispatch_contract", 1);
        assertEquals("51", backend.server.lastRequest(HANDLER, "list").param("projectId"));
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        // A manager sees three tabs, and the third is the internal control settings tab.
        assertEquals(3, tabs.getChildCount());
        assertEquals("内控设置", ((TextView) tabs.getChildAt(2)).getText().toString());
        View root = activity.getWindow().getDecorView();
        // The amounts are shown as plain integer strings with no separators or currency sign.
        assertEquals("120000", text(root, R.id.installment_payment_tx));
        assertEquals("80000", text(root, R.id.aggregate_collection_tx));
        String shown = StartScreens.visibleTexts(activity.findViewById(R.id.details_linear)).toString();
        assertTrue(shown, shown.contains("宏达施工队") && shown.contains("96㎡") && shown.contains("按图施工"));
        assertEquals("2", text(root, R.id.personnelcount_tx));
        assertEquals("提交", text(root, R.id.measure_submit_tx));

        backend.server.answer(HANDLER, "submit", read("project", "ok"));
        // clear comes before the click, so the final awaitRequest for "list" is met by the reload
        // after a successful submit and not by the first load.
        backend.server.clear();
        activity.findViewById(R.id.measure_submit_tx).performClick();
        assertEquals("51", backend.server.awaitRequest(HANDLER, "submit", 10000).param("projectId"));
        BackendRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        backend.server.awaitRequest(HANDLER, "list", 10000);
    }

    @Test
    public void deletingTheDispatchIsAskedFirstAndARefusalIsShown() throws Exception {
        WorkMangementDetailsActivity activity = details("dispatch_contract", 1);
        backend.server.answer(HANDLER, "delete", read("project", "refused"));
        activity.findViewById(R.id.measure_delete_linear).performClick();
        // Deleting asks first, and the delete request is posted only after btn_pos.
        assertEquals("确定删除该派工信息？", lastAlert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("51", backend.server.awaitRequest(HANDLER, "delete", 10000).param("projectId"));
        // The refusal message from the delete answer is shown as an alert.
        BackendRule.idleUntil(() -> "该节点已申请验收".equals(lastAlert()));
    }

    @Test
    public void anUndispatchedProjectOffersOnlyTheContractTabAndCreatesADispatch() throws Exception {
        WorkMangementDetailsActivity activity = details("dispatch_contract_new", 0);
        // With the undispatched fixture and isManager 0, both the tab strip and the bottom action
        // bar are hidden, leaving only the contract tab.
        assertEquals(View.GONE, activity.findViewById(R.id.home_toptab_scroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_linear).getVisibility());
        activity.findViewById(R.id.create_workers_tx).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatedWorkersActivity.class.getName(), create.getComponent().getClassName());
        // contractAmount is handed on as a String, while planDay is an int. The values come from
        // the contract the screen shows.
        assertEquals("120000", create.getStringExtra("contractAmount"));
        assertEquals(60, create.getIntExtra("planDay", 0));
        assertEquals("2024-04-30", create.getStringExtra("durationEnd"));
    }

    @Test
    public void anUnapprovedBudgetSendsTheDispatchThroughTheChosenBudgetFlow() throws Exception {
        WorkMangementDetailsActivity activity = details("dispatch_contract_budget", 1);
        // These three stubs are used in order: flowlist loads the flows, israngeperson checks the
        // chosen flow, and submitflowsq posts the dispatch into it.
        backend.server.answer("/newmobilehandle/projectChange.ashx", "flowlist", read("project", "flows"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "israngeperson", read("project", "open_flow"));
        backend.server.answer(HANDLER, "submitflowsq", read("project", "ok"));
        activity.findViewById(R.id.measure_edit_linear).performClick();
        assertEquals("派工预算未审核，是否提交预算审批？", lastAlert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The flow list is requested with type 28.
        assertEquals("28", backend.server.awaitRequest("/newmobilehandle/projectChange.ashx", "flowlist", 10000).param("type"));

        // The wait lasts until the flow dialog holding company_list is showing. Before that,
        // getLatestDialog would still return the confirm dialog.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.company_list) != null);
        Dialog flows = ShadowDialog.getLatestDialog();
        ListView list = (ListView) flows.findViewById(R.id.company_list);
        // A real row view is passed, and position 0 chooses the first flow. Its id is posted later
        // as flowid 7.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Choosing a flow triggers israngeperson. Waiting for that request before clicking
        // determine_btn makes the submit follow the check.
        backend.server.awaitRequest("/newmobilehandle/projectChange.ashx", "israngeperson", 10000);
        flows.findViewById(R.id.determine_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(HANDLER, "submitflowsq", 10000);
        assertEquals("7", sent.param("flowid"));
        assertEquals("51", sent.param("projectId"));
    }

    @Test
    public void aRefusedDispatchIsShown() throws Exception {
        backend.server.answer(HANDLER, "list", read("project", "failed"));
        // No isManager extra is given. The refused list answer is shown as an alert instead of the
        // details.
        Robolectric.buildActivity(WorkMangementDetailsActivity.class, new Intent().putExtra("projectId", 51)).setup();
        BackendRule.idleUntil(() -> "没有权限查看".equals(lastAlert()));
    }
}
