/*
 * Drives the purchase-order edit screen against a stub backend that answers the order detail, the
 * approval-flow check and the save. The screen opens with project 12 and order 66, passed under
 * the extra names "projectId" and "oderId". The test waits until both startup requests have landed
 * and then checks the fields that were filled in. It then proves that a malformed consignee phone
 * is refused on the device before any save request goes out. Finally it saves with a valid phone
 * and inspects the form the server received, including the goods lines, which travel as a JSON
 * array.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.content.Intent;
import android.widget.EditText;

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

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.tap;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Editing a saved purchase order (采购订单) as its details screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditPurchaseOrderTest {

    /**
     * The detail load and the save share this handler path, and the stub tells them apart by their
     * action names, "editdetail" and "edit".
     */
    static final String GOODS = "/newmobilehandle/newGoodsOrder.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void savedOrderIsShownAndSavedBackWithAValidPhone() throws Exception {
        backend.server.answer(GOODS, "editdetail", read("mat", "goods_order"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("mat", "flow_off_msg_last"));
        backend.server.answer(GOODS, "edit", read("mat", "order_saved"));
        final EditPurchaseOrderActivity activity = screens.open(EditPurchaseOrderActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("oderId", 66));
        // The detail load and the flow check are separate requests that can finish in either
        // order, so the test waits for both. Asserting after only the document number appeared
        // could find no "checkischonse" request yet.
        BackendRule.idleUntil(() -> "CG20261201005".equals(text(activity, R.id.djnumber_tx))
                && backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse") != null);
        assertEquals("66", backend.server.lastRequest(GOODS, "editdetail").param("id"));
        assertEquals("宏达建材", text(activity, R.id.supplier_bt));
        assertEquals("2026-12-20", text(activity, R.id.stopDate_bt));
        // The flow check for this screen is asked with type 18.
        assertEquals("18", backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse").param("type"));

        ((EditText) activity.findViewById(R.id.consignee_mobile_bt)).setText("12345");
        activity.findViewById(R.id.update_tijiao).performClick();
        // Submitting offers a choice, and tapping "保存" takes the plain save path, which is why the
        // sent form later carries isSaveSubmit "0".
        tap("保存");
        assertEquals("请检查收货人电话格式", ShadowToast.getTextOfLatestToast());
        // A null here shows the phone-format check runs before any request is built, so the
        // five-digit number never reaches the server.
        assertNull(backend.server.lastRequest(GOODS, "edit"));

        ((EditText) activity.findViewById(R.id.consignee_mobile_bt)).setText("13800000077");
        activity.findViewById(R.id.update_tijiao).performClick();
        tap("保存");
        // The screen finishes only after a successful save answer, so once it is finishing the
        // "edit" request is certain to be recorded.
        BackendRule.idleUntil(activity::isFinishing);
        // The supplier 31 and storehouse 3 checked below come from the loaded order, because the
        // test never changes them.
        BackendServer.Received sent = backend.server.lastRequest(GOODS, "edit");
        assertEquals("66", sent.param("id"));
        assertEquals("0", sent.form.get("isSaveSubmit"));
        assertEquals("31", sent.form.get("supplierId"));
        assertEquals("3", sent.form.get("storehouseId"));
        assertEquals("13800000077", sent.form.get("consigneeIphone"));
        // goodsjson is one form field holding a JSON array. Its first element keeps the saved
        // line's own id 70 next to goodsId 501, and the quantity is sent as decimal text "4.0".
        JSONObject line = JSON.parseArray(sent.form.get("goodsjson")).getJSONObject(0);
        assertEquals("70", line.getString("id"));
        assertEquals("501", line.getString("goodsId"));
        assertEquals("4.0", line.getString("goodsNum"));
    }
}
