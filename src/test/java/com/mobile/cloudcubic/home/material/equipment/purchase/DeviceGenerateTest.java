/*
 * Tests the screen that adds a project's devices to a purchase request. It loads a filter tree for
 * the project and the first page of devices for the order. A row is ticked through its checkbox,
 * and the chosen devices are posted to requestmaterialadd as a JSON string.
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.material.MaterialJson.DEVICE;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 添加设备 of a purchase request: the project's devices, and the checked ones added to the request. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGenerateTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void listsTheDevicesAndAddsTheCheckedOneToTheRequest() throws Exception {
        backend.server.answer(DEVICE, "filtertotree", read("material", "filter_tree"));
        backend.server.answer(DEVICE, "materiallist", read("material", "generate_devices"));
        backend.server.answer(DEVICE, "requestmaterialadd", read("material", "saved"));
        // As PurchaseDeviceListActivity starts it.
        final AuxiliaryGenerateEquipmentActivity activity = screens.open(AuxiliaryGenerateEquipmentActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("orderId", 40).putExtra("companycode", "CC01")
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The generate_devices answer yields two rows; the second is the one ticked below.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("添加设备", text(activity, R.id.all_titlename));
        // The project id scopes the filter tree, and the device list is asked for order 40
        // starting at page 1.
        assertEquals("12", backend.server.lastRequest(DEVICE, "filtertotree").param("projectId"));
        BackendServer.Received asked = backend.server.lastRequest(DEVICE, "materiallist");
        assertEquals("40", asked.param("orderId"));
        assertEquals("1", asked.param("pageIndex"));
        assertEquals("切割机", text(row(list, 1), R.id.material_title));
        assertEquals("型号：J1G", text(row(list, 1), R.id.material_model));
        // Nothing is ticked on load, so the counter reads 0.
        assertEquals("已选择：0项", text(activity, R.id.tv_is_select));

        // The checkbox is set directly, and the confirm button collects ticked rows from it; the
        // posted json must start with deviceId "22", the id that answer gives the second row.
        View second = row(list, 1);
        ((CheckBox) second.findViewById(R.id.check_material)).setChecked(true);
        activity.findViewById(R.id.tv_check).performClick();
        BackendRule.idleUntil(() -> "操作成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(DEVICE, "requestmaterialadd");
        assertEquals("40", sent.param("orderId"));
        // The project id travels here as lower-case projectid, unlike the projectId sent to
        // filtertotree.
        assertEquals("12", sent.param("projectid"));
        assertTrue(sent.form.get("json"), sent.form.get("json").startsWith("[{\"deviceId\":\"22\""));
    }
}
