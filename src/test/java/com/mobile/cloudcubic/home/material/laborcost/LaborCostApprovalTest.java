/*
 * Covers the labour-cost approval screens against the stub backend. SelectApproveActivity loads
 * the project's flows from the flowlist action and returns the tapped one to its caller.
 * ApproveDetailActivity loads a bill's workflow from checkgrgfworkflow and shows each step's text
 * as a result and a remark. It can withdraw the approval through a confirm dialog and the deletev1
 * action. A socket from hangUp, held in try-with-resources, makes a request fail so the failure
 * toast path runs.
 */
package com.mobile.cloudcubic.home.material.laborcost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.activity.ApproveDetailActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.SelectApproveActivity;
import com.mobile.cloudcubic.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.hangUp;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The approval flow picker and the approval details of a labour-cost bill. */
@RunWith(RobolectricTestRunner.class)
public class LaborCostApprovalTest {

    private static final String CHANGE = "/newmobilehandle/projectChange.ashx";
    /**
     * The workflow of a labour-cost bill is loaded from this handler, while undo goes to the
     * workflow handler.
     */
    private static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theFlowsOfTheProjectAreListedAndATapHandsBackTheFlow() throws Exception {
        backend.server.answer(CHANGE, "flowlist", read("material", "flowlist"));
        final SelectApproveActivity activity = Robolectric.buildActivity(SelectApproveActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyv);
        // The list is read only once both flows from the fixture are bound.
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("选择审批流程", text(activity, R.id.all_titlename));
        BackendServer.Received sent = backend.server.lastRequest(CHANGE, "flowlist");
        assertEquals("12", sent.param("projectid"));
        // Flows are asked for the intent's projectId with type 10.
        assertEquals("10", sent.param("type"));

        View second = row(list, 1);
        assertEquals("快速审批", text(second, R.id.tv_name));
        // Tapping a row finishes the picker at once with RESULT_OK.
        second.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the second fixture entry's id (8), isRangePerson flag (0) and name.
        assertEquals(8, result.getIntExtra("id", 0));
        assertEquals(0, result.getIntExtra("isRangePerson", -1));
        assertEquals("快速审批", result.getStringExtra("name"));
    }

    @Test
    public void aRefusedOrFailedFlowListIsReported() throws Exception {
        // A 500 reply surfaces its msg as an alert.
        backend.server.answer(CHANGE, "flowlist", "{\"status\":500,\"msg\":\"项目不存在\"}");
        Robolectric.buildActivity(SelectApproveActivity.class, new Intent().putExtra("projectId", 3)).setup();
        BackendRule.idleUntil(() -> "项目不存在".equals(lastAlert()));

        // While this socket is held, the second screen's request fails and the screen shows
        // Config.RequestFailure as a toast.
        try (ServerSocket closing = hangUp()) {
            Robolectric.buildActivity(SelectApproveActivity.class, new Intent().putExtra("projectId", 3)).setup();
            // Any toast stops the wait; its text is checked after the socket is closed.
            BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals(Config.RequestFailure, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApprovalTextWithoutABracketedResultIsShownAsTheRemark() throws Exception {
        // The first step's text is rewritten to drop its bracketed result, exercising the
        // plain-text case.
        backend.server.answer(ORDER, "checkgrgfworkflow",
                read("material", "worker_cost_workflow").replace("[同意]可以付款", "请尽快付款"));
        final ApproveDetailActivity activity = Robolectric.buildActivity(ApproveDetailActivity.class,
                new Intent().putExtra("id", 5).putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> "¥1500.00".equals(text(activity, R.id.tv_spend)));

        RecyclerView steps = (RecyclerView) activity.findViewById(R.id.recyv_audit);
        assertEquals(2, count(steps));
        View first = row(steps, 0);
        // With no leading bracket, the result view is hidden and the whole text becomes the
        // remark.
        assertEquals(View.GONE, first.findViewById(R.id.tv_result).getVisibility());
        assertEquals("请尽快付款", text(first, R.id.tv_remark));
    }

    @Test
    public void theApprovalDetailShowsTheStepsAndUndoSendsTheWorkflow() throws Exception {
        backend.server.answer(ORDER, "checkgrgfworkflow", read("material", "worker_cost_workflow"));
        backend.server.answer("/mobileHandle/workflow/workflowhandle.ashx", "deletev1", "{\"status\":200,\"msg\":\"已撤销\"}");
        final ApproveDetailActivity activity = Robolectric.buildActivity(ApproveDetailActivity.class,
                new Intent().putExtra("id", 5).putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> "¥1500.00".equals(text(activity, R.id.tv_spend)));

        // The intent's id is sent as orderId.
        assertEquals("5", backend.server.lastRequest(ORDER, "checkgrgfworkflow").param("orderId"));
        assertEquals("张师傅", text(activity, R.id.tv_order));
        RecyclerView steps = (RecyclerView) activity.findViewById(R.id.recyv_audit);
        assertEquals(2, count(steps));
        View first = row(steps, 0);
        // Step numbers are zero-padded to two digits, so the first is 01.
        assertEquals("01", text(first, R.id.tv_serial_number));
        assertEquals("项目经理", text(first, R.id.tv_title));
        // Worked case: the fixture text [同意]可以付款 is shown as the result [同意], brackets kept, and
        // the remark 可以付款.
        assertEquals("[同意]", text(first, R.id.tv_result));
        assertEquals("可以付款", text(first, R.id.tv_remark));
        // For this fixture both the bottom bar and the urge entry are shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_operation_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.approval_urge_linear).getVisibility());

        activity.findViewById(R.id.approval_undo_linear).performClick();
        // Undo first opens a confirm dialog; the deletev1 request is checked only after its
        // positive button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要撤销该审批？", text(confirm.findViewById(R.id.lLayout_bg), R.id.txt_msg));
        confirm.findViewById(R.id.btn_pos).performClick();
        BackendRule.idleUntil(() -> "已撤销".equals(lastAlert()));
        // workId 55 comes from the workflow reply, not from the intent's id 5.
        assertEquals("55", backend.server.lastRequest("/mobileHandle/workflow/workflowhandle.ashx", "deletev1").param("workId"));
    }
}
