/*
 * Drives the three labour purchase bill screens under Robolectric against a stub backend. Each
 * test registers canned replies per endpoint and action on the BackendRule server, then opens the
 * screen through the Screens rule with the intent extras it reads. It waits with idleUntil until a
 * view or alert shows that the reply has been applied. Then it checks the rendered fields and the
 * JSON body the screen sent. Replies are registered before the screen opens, since the screens
 * start requesting while being set up. Every test ends by pressing the screen's action and reading
 * the last request recorded for that endpoint.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Labour purchase bills (劳务订购单): a bill's details, one made from a request order, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class LabourPurchaseBillsTest {

    /**
     * Flow-check handler shared by the details and create tests; both answer its checkischonse
     * action with the same fixture, matching the no-flow case the first test names.
     */
    static final String FLOW = "/newmobilehandle/projectChange.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void detailsShowTheBillAndApproveItWhenNoFlowIsUsed() throws Exception {
        backend.server.answer("/api/LaborOrder/GetDetail", null, read("mat", "lp_detail"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow_off_msg_last"));
        backend.server.answer("/api/LaborOrder/Audit", null, read("mat", "audited"));
        final LabourPurchaseDetailsActivity activity = screens.open(LabourPurchaseDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 88));
        // The submit label changing to 立即审核 is the moment the screen offers direct approval; the
        // asserts that follow read views filled by the replies registered above.
        BackendRule.idleUntil(() -> "立即审核".equals(text(activity, R.id.measure_submit_tx)));

        // The detail request body carries only the intent's id extra (88); projectId 12 is not
        // part of it.
        assertEquals("{\"id\":88}", backend.server.lastRequest("/api/LaborOrder/GetDetail").bodyText());
        assertEquals("LW20261210001", text(activity, R.id.bill_code_tx));
        assertEquals("翠湖苑3栋", text(activity, R.id.bill_name_tx));
        // The total is shown with two decimals here, while the create test's saved line carries
        // the same total as 1668.6.
        assertEquals("1668.60", text(activity, R.id.this_payment_tx));
        assertEquals(1, count((ListView) activity.findViewById(R.id.gencenter_list)));
        // With this fixture's flow check the edit bar is left visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.measure_edit_linear).getVisibility());
        // The flow check is asked with type 51 here, while the workers' fee form asks with type
        // 10.
        assertEquals("51", backend.server.lastRequest(FLOW, "checkischonse").param("type"));

        activity.findViewById(R.id.measure_submit_tx).performClick();
        // The approval result arrives as a toast, unlike saving, which is checked through
        // lastAlert.
        BackendRule.idleUntil(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = JSON.parseObject(backend.server.lastRequest("/api/LaborOrder/Audit").bodyText());
        assertEquals(88, sent.getIntValue("id"));
        // The audit body pairs the bill id with operateType 1 for the direct approve button.
        assertEquals(1, sent.getIntValue("operateType"));
    }

    @Test
    public void billFromARequestOrderIsFilledAndSaved() throws Exception {
        backend.server.answer("/api/LaborOrder/GetLaborOrderInfoBysSG", null, read("mat", "lp_from_order"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow_off_msg_last"));
        backend.server.answer("/api/LaborOrder/Save", null, read("mat", "lp_saved"));
        final NewLabourPurchaseListActivity activity = screens.open(NewLabourPurchaseListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("detailsId", 61).putExtra("projectName", "翠湖苑3栋"));
        // Seeing the flow check recorded does not mean its reply has been handled, so the main
        // looper is drained once more before views are read.
        BackendRule.idleUntil(() -> backend.server.lastRequest(FLOW, "checkischonse") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The request-order lookup sends the intent's detailsId as id, with projectId beside it.
        JSONObject asked = JSON.parseObject(backend.server.lastRequest("/api/LaborOrder/GetLaborOrderInfoBysSG").bodyText());
        assertEquals(61, asked.getIntValue("id"));
        assertEquals(12, asked.getIntValue("projectId"));
        assertEquals("LW20261215001", text(activity, R.id.order_number_tx));
        assertEquals("宏达劳务", text(activity, R.id.purchase_material_supplier_bt));
        assertEquals(1, count((ListView) activity.findViewById(R.id.gencenter_list)));

        activity.findViewById(R.id.submit_bt).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        JSONObject bill = JSON.parseObject(backend.server.lastRequest("/api/LaborOrder/Save").bodyText());
        // A bill built from a request order is new, so it is saved with id 0; the edit test saves
        // under 88 instead.
        assertEquals(0, bill.getIntValue("id"));
        assertEquals("LW20261215001", bill.getString("billNo"));
        // The supplier shown by name above is saved by its id, 31, taken from the order reply.
        assertEquals(31, bill.getIntValue("supplierId"));
        assertEquals("按申购生成", bill.getString("description"));
        JSONObject line = bill.getJSONArray("laborOrderDetails").getJSONObject(0);
        assertEquals(5, line.getIntValue("invId"));
        // The line keeps srcOrderEntryId 9, linking it to the request-order entry it was built
        // from.
        assertEquals(9, line.getIntValue("srcOrderEntryId"));
        // A delta of 0.0 demands exactly 36.
        assertEquals(36.0, line.getDoubleValue("qty"), 0.0);
        assertEquals("1668.6", line.getString("taxAmount"));
    }

    @Test
    public void savedBillIsLoadedAndSavedBackUnderItsIdForItsContractor() throws Exception {
        backend.server.answer("/api/LaborOrder/GetEditDetail", null, read("mat", "lp_edit"));
        backend.server.answer("/api/LaborOrder/Save", null, read("mat", "lp_saved"));
        final NewLabourPurchaseListEditActivity activity = screens.open(NewLabourPurchaseListEditActivity.class,
                new Intent().putExtra("detailsId", 88).putExtra("projectId", 12).putExtra("projectName", "翠湖苑3栋"));
        // The order number appearing is the load signal for the edit screen; no flow check is
        // answered in this test.
        BackendRule.idleUntil(() -> "LW20261210001".equals(text(activity, R.id.order_number_tx)));

        assertEquals("{\"id\":88}", backend.server.lastRequest("/api/LaborOrder/GetEditDetail").bodyText());
        assertEquals("鑫盛装饰", text(activity, R.id.purchase_material_supplier_bt));
        assertEquals(1, count((ListView) activity.findViewById(R.id.gencenter_list)));

        activity.findViewById(R.id.submit_bt).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        JSONObject bill = JSON.parseObject(backend.server.lastRequest("/api/LaborOrder/Save").bodyText());
        assertEquals(88, bill.getIntValue("id"));
        // This bill's counterparty is a contractor, so it is saved with supplierId 0 and the
        // contractor under exterId 45.
        assertEquals(0, bill.getIntValue("supplierId"));
        assertEquals(45, bill.getIntValue("exterId"));
        assertEquals("100", bill.getString("imprest"));
        // The existing line goes back carrying its tid, 3 here.
        assertEquals(3, bill.getJSONArray("laborOrderDetails").getJSONObject(0).getIntValue("tid"));
        // After saving, the edit screen sets result code 293 for its caller.
        assertEquals(293, shadowOf(activity).getResultCode());
    }
}
