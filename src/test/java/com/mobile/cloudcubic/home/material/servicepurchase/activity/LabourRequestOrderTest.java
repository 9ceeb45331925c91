/*
 * Opens a labour request order in state 0 through the shared screen rule and checks its header,
 * amount and single line as loaded by "labourorder". It then proves that submitting without an
 * approval flow is refused locally. Next it picks a flow through the activity-for-result hop,
 * feeding back a process id and name. Submitting again sends the order id and flow id, and the
 * submit bar is hidden afterwards.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A labour request order (劳务申购单) with its lines, submitted on a chosen approval flow. */
@RunWith(RobolectricTestRunner.class)
public class LabourRequestOrderTest {

    /**
     * Loading the order and submitting it share this handler path, and the stub tells them apart
     * by their action names.
     */
    static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void orderNeedsAFlowThenIsSubmittedOnIt() throws Exception {
        backend.server.answer(ORDER, "labourorder", read("mat", "labour_order"));
        backend.server.answer(ORDER, "orderlaboursubmit", read("mat", "order_submitted"));
        final SubcribeListActivity activity = screens.open(SubcribeListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("orderId", 61).putExtra("state", 0));
        BackendRule.idleUntil(() -> "单据(SG20261201003)".equals(text(activity, R.id.tv_title)));
        assertEquals("61", backend.server.lastRequest(ORDER, "labourorder").param("orderId"));
        assertEquals("1620.00", text(activity, R.id.tv_price_amount));
        ListView lines = (ListView) activity.findViewById(R.id.lv_machine);
        assertEquals(1, count(lines));
        assertEquals("瓦工贴砖", text(row(lines, 0), R.id.machine_name_tx));
        // The flow row is visible for an order in state 0, which is the precondition for choosing
        // a flow below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_process_rela).getVisibility());

        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择流程", ShadowToast.getTextOfLatestToast());
        // A null here shows the missing-flow check happens before any request, so the refused
        // submit costs no round trip.
        assertNull(backend.server.lastRequest(ORDER, "orderlaboursubmit"));

        activity.findViewById(R.id.check_process_rela).performClick();
        // Tapping the flow row starts the flow picker for a result and asks it for type 12 flows.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, pick.intent.getIntExtra("type", 0));
        // The screen accepts result code 293 with the picked processId and name. It shows the name
        // at once, and the id is used on the next submit.
        shadowOf(activity).receiveResult(pick.intent, 293, new Intent().putExtra("processId", 4).putExtra("name", "项目经理审批"));
        assertEquals("项目经理审批", text(activity, R.id.check_process));

        activity.findViewById(R.id.btn_submit).performClick();
        BackendRule.idleUntil(() -> "已提交审批".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "orderlaboursubmit");
        assertEquals("61", sent.param("orderId"));
        // The flowId sent is the processId 4 returned by the picker.
        assertEquals("4", sent.param("flowId"));
        // After a successful submit the submit bar is hidden, so the order cannot be sent twice
        // from this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.line_submit).getVisibility());
    }
}
