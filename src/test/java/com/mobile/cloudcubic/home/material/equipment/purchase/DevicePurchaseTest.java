/*
 * Tests the equipment purchase request screens: creating a request and a request's device list.
 * Creating needs three loads: the order number, the approval flow from the projectChange handler,
 * and the save. The chosen devices arrive through an EventBus post, and the date is set on its
 * view. The device list screen submits the request only after a confirmation alert.
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;
import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.home.MatJson.confirm;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Requesting equipment (设备申购): a new request and a request's device list. */
@RunWith(RobolectricTestRunner.class)
public class DevicePurchaseTest {

    /**
     * The device handler path is declared here, and these tests read their answers from the "mat"
     * folder, not "material".
     */
    static final String DEVICE = "/newmobilehandle/deviceManagement.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newRequestSendsTheChosenDevices() throws Exception {
        backend.server.answer(DEVICE, "requestnumber", read("mat", "order_code"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("mat", "flow"));
        backend.server.answer(DEVICE, "requestadd", read("mat", "saved"));
        final NewDevicePurchaseActivity activity = screens.open(NewDevicePurchaseActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("projectAddress", "滨江花园"));
        // The wait is on the flow name from checkischonse, and that query must be sent with type
        // 21.
        BackendRule.idleUntil(() -> "材料审批".equals(text(activity, R.id.check_process)));
        assertEquals("CG20261214002", text(activity, R.id.djnumber_tx));
        assertEquals("21", backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse").param("type"));

        // With no date picked the submit stops at once with a toast, so no wait is needed before
        // reading it.
        activity.findViewById(R.id.update_tijiao).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

        // The device list is handed to the screen as an EventBus post of the whole list; the
        // remark holds double quotes to check they survive JSON encoding.
        Material.AuxiliaryPurchaseMaterialList device = new Material.AuxiliaryPurchaseMaterialList();
        device.id = 801;
        device.name = "切割机";
        device.count = 1;
        device.remark = "带\"锯片\"";
        ArrayList<Material.AuxiliaryPurchaseMaterialList> chosen = new ArrayList<>();
        chosen.add(device);
        EventBus.getDefault().post(chosen);
        ((TextView) activity.findViewById(R.id.stopDate_bt)).setText("2026-12-20");
        // With a date and a device set, requestadd carries flowId 6 from the flow answer and the
        // order number from the requestnumber answer.
        activity.findViewById(R.id.update_tijiao).performClick();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(DEVICE, "requestadd");
        assertEquals("6", sent.param("flowId"));
        assertEquals("CG20261214002", sent.form.get("orderNo"));
        // The devices travel as a JSON string in the json form field; parsing it back shows id 801
        // sent as the string deviceId and the quoted remark intact.
        JSONArray devices = JSON.parseArray(sent.form.get("json"));
        assertEquals("801", devices.getJSONObject(0).getString("deviceId"));
        assertEquals("带\"锯片\"", devices.getJSONObject(0).getString("remark"));
    }

    @Test
    public void requestListShowsTheDevicesAndSubmitsAfterConfirming() throws Exception {
        backend.server.answer(DEVICE, "requestmateriallist", read("mat", "device_order"));
        backend.server.answer(DEVICE, "requestsubmit", read("mat", "saved"));
        final PurchaseDeviceListActivity activity = screens.open(PurchaseDeviceListActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("orderId", 15).putExtra("state", 0));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("15", backend.server.lastRequest(DEVICE, "requestmateriallist").param("orderId"));
        // The head shows the order number from device_order wrapped in the 单据(...) label.
        assertEquals("单据(SB20261214004)", text(activity, R.id.material_title));
        assertTrue(allText(row(list, 1)).contains("电锤"));

        // Submit opens a confirmation first; only the confirm sends requestsubmit.
        activity.findViewById(R.id.submit_btn).performClick();
        confirm();
        // The wait is on the request reaching the server, which then must carry orderId 15 and
        // projectId 7 from the intent.
        BackendRule.idleUntil(() -> backend.server.lastRequest(DEVICE, "requestsubmit") != null);
        assertEquals("15", backend.server.lastRequest(DEVICE, "requestsubmit").param("orderId"));
        assertEquals("7", backend.server.lastRequest(DEVICE, "requestsubmit").param("projectId"));
    }
}
