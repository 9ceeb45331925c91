/*
 * Opens the edit screen for saved request order 66 with three answers registered: the newload form
 * data, the order detail and the save reply. After the saved order number appears, the test posts
 * a one-material list on the default EventBus, the same channel the line screen uses for added
 * lines. It then taps submit and checks the editrequestorder request: the order id as a parameter,
 * and the head fields and goods JSON as form fields.
 */
package com.mobile.cloudcubic.home.material.purchase;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;
import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static org.junit.Assert.assertEquals;

/** Editing a saved material request order (申购单) in its paged screen, as the order list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRequestEditTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void savedRequestIsShownAndSavedBackUnderItsId() throws Exception {
        backend.server.answer(ORDER, "newload", TestData.read("mat", "newload"));
        backend.server.answer(ORDER, "getorderdetail", read("mat", "request_order"));
        backend.server.answer(ORDER, "editrequestorder", read("mat", "request_saved"));
        final NewPurchasePagerEditActivity activity = screens.open(NewPurchasePagerEditActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("orderId", 66).putExtra("type", 0).putExtra("requestType", 0));
        // The null check is needed because findViewById returns null until the page holding
        // djnumber_tx is in the view hierarchy.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.djnumber_tx) != null
                && "SG20261201007".equals(text(activity, R.id.djnumber_tx)));
        assertEquals("7", backend.server.lastRequest(ORDER, "newload").param("projectId"));
        assertEquals("66", backend.server.lastRequest(ORDER, "getorderdetail").param("orderId"));
        // The date and consignee come from the getorderdetail answer, not from anything the test
        // sets.
        assertEquals("2026-12-22", text(activity, R.id.stopDate_bt));
        assertEquals("王收货", text(activity, R.id.consignee_name_bt));

        Material.AuxiliaryPurchaseMaterialList m = new Material.AuxiliaryPurchaseMaterialList();
        m.id = 501;
        m.name = "防水涂料";
        m.count = 3;
        ArrayList<Material.AuxiliaryPurchaseMaterialList> picked = new ArrayList<>();
        picked.add(m);
        // The screen receives this list through its EventBus subscriber. It must be posted before
        // submit so the material appears in goodsjson.
        EventBus.getDefault().post(picked);

        activity.findViewById(R.id.update_tijiao).performClick();
        // Success is reported as an alert, so the test waits on lastAlert rather than on a toast.
        BackendRule.idleUntil(() -> "修改成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "editrequestorder");
        assertEquals("66", sent.param("orderId"));
        assertEquals("SG20261201007", sent.form.get("orderNo"));
        assertEquals("2026-12-22", sent.form.get("sendDate"));
        // stuffUser 9 comes from the loaded answers; the test never sets it.
        assertEquals("9", sent.form.get("stuffUser"));
        // goodsjson is a JSON array string, and only its first entry, the posted material, is
        // checked.
        JSONObject line = JSON.parseArray(sent.form.get("goodsjson")).getJSONObject(0);
        assertEquals("501", line.getString("goodsId"));
        // The posted count 3 is written out as goodsNum "3.0".
        assertEquals("3.0", line.getString("goodsNum"));
    }
}
