/*
 * Drives the device list and the add and edit device forms under Robolectric against a test
 * backend, checking both what each screen shows and what it posts. Each test first registers
 * canned answers for the backend actions the screen will call, then opens the activity through the
 * Screens rule. It waits with BackendRule.idleUntil until the asynchronous load has filled the
 * list, acts on views, and then inspects the last request the server received, the next started
 * intent or the result code. JUnit builds a new test instance, and so new rule fields, for every
 * test method.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.material.MaterialJson.DEVICE;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list and the forms that add and edit a device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFormsTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Before
    public void resetToasts() {
        // Robolectric records toasts globally, so clearing them first keeps the validation check
        // in the add-form test from matching a toast shown by an earlier test.
        ShadowToast.reset();
    }

    /** Types TEXT into the input of row POSITION of the laid-out form list. */
    private static void type(RecyclerView list, int position, String value) {
        ((EditText) list.getChildAt(position).findViewById(R.id.input_edit)).setText(value);
    }

    @Test
    public void theDeviceListLoadsAfterItsFiltersAndOpensADevice() throws Exception {
        // Both answers are registered before the screen opens because the screen asks for them as
        // it starts.
        backend.server.answer(DEVICE, "filtertotree", read("material", "filter_tree"));
        backend.server.answer(DEVICE, "devicelist", read("material", "device_list"));
        final AllEquipmentActivity activity = screens.open(AllEquipmentActivity.class, new Intent());
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The device_list answer yields two rows, and the checks below read the second one (index
        // 1).
        BackendRule.idleUntil(() -> count(list) == 2);
        BackendServer.Received sent = backend.server.lastRequest(DEVICE, "devicelist");
        // With no filter chosen, the first load sends brandInfo "0" and an empty keyWord.
        assertEquals("0", sent.form.get("brandInfo"));
        assertEquals("", sent.form.get("keyWord"));
        assertEquals("搅拌机", text(row(list, 1), R.id.device_name));
        assertEquals("编号：JB-002", text(row(list, 1), R.id.device_number));
        assertEquals("仓库：二号仓", text(row(list, 1), R.id.device_warehouse));
        // The status text carries a space on each side, and the expected value keeps them.
        assertEquals(" 领用中 ", text(row(list, 1), R.id.device_info));

        // Robolectric records the started intent instead of launching it, so the test reads the id
        // (10, taken from the answer for row 1) and type 0 from that intent.
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EquipmentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("id", 0));
        assertEquals(0, next.getIntExtra("type", -1));
    }

    @Test
    public void aNewDeviceNeedsItsRequiredFieldsAndIsHandedBackOnceAdded() throws Exception {
        backend.server.answer(DEVICE, "getlabels", read("material", "labels"));
        backend.server.answer(DEVICE, "deviceadd", read("material", "saved"));
        final CreateInLibraryEquipmentActivity activity = screens.open(CreateInLibraryEquipmentActivity.class,
                new Intent().putExtra("type", 0).putExtra("auxiliary", 1));
        final RecyclerViewRelease list = (RecyclerViewRelease) activity.findViewById(R.id.customer_info_recycler);
        // The typing below reaches rows through getChildAt, which sees only laid-out children, so
        // the wait needs the labels request and all seven rows bound.
        BackendRule.idleUntil(() -> backend.server.lastRequest(DEVICE, "getlabels") != null && list.getChildCount() == 7);
        assertEquals("新增未购设备", text(activity, R.id.all_titlename));

        // Submitting an empty form must stop at validation: a toast appears and no deviceadd
        // request is sent.
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, backend.server.lastRequest(DEVICE, "deviceadd"));

        // Rows 0 and 1 take typed name and number. Row 2, the category, is not typed: it is opened
        // with onItemClick, and the test then plays the picker's part by sending the ChoseType
        // broadcast with choseId 5.
        type(list, 0, "2号塔吊");
        type(list, 1, "TD-002");
        activity.onItemClick(list, 2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ChoseType").putExtra("choseId", 5).putExtra("choseName", "起重设备"));
        // An always-true condition only runs the pending work, so the broadcast is delivered
        // before the second submit.
        BackendRule.idleUntil(() -> true);
        activity.findViewById(R.id.customer_add_btn).performClick();
        // A finishing activity marks success; the post carries the typed values, category 5 and
        // the intent's type 0, and the result code is 293.
        BackendRule.idleUntil(activity::isFinishing);

        BackendServer.Received sent = backend.server.lastRequest(DEVICE, "deviceadd");
        assertEquals("2号塔吊", sent.form.get("name"));
        assertEquals("TD-002", sent.form.get("number"));
        assertEquals("5", sent.form.get("category"));
        assertEquals("0", sent.form.get("type"));
        assertEquals(293, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEditedDeviceSendsItsLoadedValuesBack() throws Exception {
        backend.server.answer(DEVICE, "getlabels", read("material", "labels"));
        backend.server.answer(DEVICE, "devicedetail", read("material", "device_detail"));
        backend.server.answer(DEVICE, "deviceedit", read("material", "saved"));
        final CreateInLibraryEquipmentEditActivity activity = screens.open(CreateInLibraryEquipmentEditActivity.class,
                new Intent().putExtra("type", 0).putExtra("id", 9));
        final RecyclerViewRelease list = (RecyclerViewRelease) activity.findViewById(R.id.customer_info_recycler);
        // The edit form loads devicedetail for the intent's id 9 and fills its seven rows from it,
        // so the wait counts rows instead of watching the labels request.
        BackendRule.idleUntil(() -> count(list) == 7);
        assertEquals("编辑未购设备", text(activity, R.id.all_titlename));
        assertEquals("9", backend.server.lastRequest(DEVICE, "devicedetail").param("id"));

        // Submitting with no field touched must send back the loaded values unchanged: the id from
        // the intent and the name, category and brandInfo from device_detail.
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(DEVICE, "deviceedit");
        assertEquals("9", sent.form.get("id"));
        assertEquals("1号塔吊", sent.form.get("name"));
        assertEquals("5", sent.form.get("category"));
        assertEquals("7", sent.form.get("brandInfo"));
    }
}
