/*
 * Covers the screens reached from a device: its details, its three record lists, each kind of
 * record's details and the tracking log. Each test registers canned backend answers, opens the
 * screen with the ids it reads from its intent, and waits until the list reaches the row count its
 * answer yields. It then checks the request parameters, the shown text and the intent a tap
 * starts. Row text is read through allText, and the checks expect a label and its value to appear
 * in it as label|value.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.home.MatJson.confirm;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.home.MatJson.tap;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.material.MaterialJson.DEVICE;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's details, its three record lists, a record's details and the tracking log. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRecordsTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * Joins the text of every row that count reports, with no separator between rows, so a
     * contains check finds a label and value wherever its row sits.
     */
    private static String rows(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            all.append(allText(row(list, i)));
        }
        return all.toString();
    }

    /**
     * Shared body for the three record lists. They all get the same device_records answer, so each
     * must show two rows and open id 62 with type 2 from row 1. The device id goes in as the
     * deviceInfo extra and must reach the server under the same name.
     */
    private void recordListOpens(Class<? extends Activity> screen, String action, String title, Class<?> details) throws Exception {
        backend.server.answer(DEVICE, action, read("material", "device_records"));
        final Activity activity = screens.open(screen, new Intent().putExtra("deviceInfo", 9));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals(title, text(activity, R.id.all_titlename));
        assertEquals("9", backend.server.lastRequest(DEVICE, action).param("deviceInfo"));
        assertTrue(allText(row(list, 1)).contains("LY-0062"));
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(details.getName(), next.getComponent().getClassName());
        assertEquals(62, next.getIntExtra("id", 0));
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void eachRecordListShowsTheDevicesRecordsAndOpensOne() throws Exception {
        // Each call registers its own action's answer just before opening its screen, on the same
        // backend rule.
        recordListOpens(AllCollectionReturnActivity.class, "uselist", "领用归还记录", CollectionReturnDetailsActivity.class);
        recordListOpens(AllMaintenanceRecordActivity.class, "overhaullist", "检修记录", MaintenanceDetailsActivity.class);
        recordListOpens(AllProcessingRecordActivity.class, "handlelist", "处理记录", ProcessingDetailsActivity.class);
    }

    @Test
    public void aCollectionRecordShowsItsFieldsAndOpensItsApproval() throws Exception {
        backend.server.answer(DEVICE, "usedetail", read("material", "use_detail"));
        final CollectionReturnDetailsActivity activity = screens.open(CollectionReturnDetailsActivity.class,
                new Intent().putExtra("id", 61).putExtra("type", 1));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // The use_detail answer yields 16 rows; row 11 holds the return status and the last row,
        // 15, holds the approval step.
        BackendRule.idleUntil(() -> count(list) == 16);
        assertEquals("61", backend.server.lastRequest(DEVICE, "usedetail").param("id"));
        assertEquals("三号楼使用", text(activity, R.id.remark_input_edit));
        assertTrue(allText(row(list, 11)).contains("归还状态"));
        assertTrue(allText(row(list, 11)).contains("未归还"));
        assertTrue(allText(row(list, 15)).contains("[经理审批]"));

        // onItemClick takes the app's RecyclerViewRelease, hence the cast; tapping the approval
        // row starts the approval process screen with id 15 and type 16.
        activity.onItemClick((com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease) list, 15);
        Intent approval = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeApprovalProcessActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals(15, approval.getIntExtra("id", 0));
        assertEquals(16, approval.getIntExtra("type", 0));

        // The operation button opens the tracking log for this record's bill: orderId 88 from the
        // answer and submitType 3, the value the log test below expects to see sent as type.
        activity.findViewById(R.id.all_operation_btn).performClick();
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(EquipmentTrackingLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(88, log.getIntExtra("orderId", 0));
        assertEquals(3, log.getIntExtra("submitType", 0));
    }

    @Test
    public void aMaintenanceRecordShowsItsFieldsAndItsLogUsesTheBill() throws Exception {
        backend.server.answer(DEVICE, "overhauldetail", read("material", "overhaul_detail"));
        final MaintenanceDetailsActivity activity = screens.open(MaintenanceDetailsActivity.class,
                new Intent().putExtra("id", 7).putExtra("type", 1));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        BackendRule.idleUntil(() -> count(list) == 15);
        assertEquals("检修记录详情", text(activity, R.id.all_titlename));
        assertTrue(rows(list).contains("检修情况|已修好"));
        // Same button as on the collection record, but with the bill 89 from overhaul_detail and
        // submitType 4.
        activity.findViewById(R.id.all_operation_btn).performClick();
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(89, log.getIntExtra("orderId", 0));
        assertEquals(4, log.getIntExtra("submitType", 0));
    }

    @Test
    public void aRepairProcessingRecordAddsTheRepairFields() throws Exception {
        // Processing details read the same overhauldetail action and answer as maintenance, yet
        // show 18 rows instead of 15, including the supplier and repair amount; the log button
        // sends submitType 5.
        backend.server.answer(DEVICE, "overhauldetail", read("material", "overhaul_detail"));
        final ProcessingDetailsActivity activity = screens.open(ProcessingDetailsActivity.class,
                new Intent().putExtra("id", 7).putExtra("type", 1));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        BackendRule.idleUntil(() -> count(list) == 18);
        assertTrue(rows(list).contains("供应商|城东维修站"));
        assertTrue(rows(list).contains("维修金额|1200"));
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("submitType", 0));
    }

    @Test
    public void theTrackingLogListsTheMonthsOfTheBill() throws Exception {
        // The tracking log calls a different handler from the device actions, so the full path is
        // given.
        String path = "/newmobilehandle/projectdynamic.ashx";
        backend.server.answer(path, "ordertrackinglist", read("material", "tracking_log"));
        final EquipmentTrackingLogActivity activity = screens.open(EquipmentTrackingLogActivity.class,
                new Intent().putExtra("orderId", 88).putExtra("logType", 1).putExtra("submitType", 3));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Two rows: a year header at index 0 and a month entry at index 1.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("跟踪日志", text(activity, R.id.all_titlename));
        // The intent's orderId and submitType arrive as orderid and type; logType is passed but
        // not checked.
        assertEquals("88", backend.server.lastRequest(path, "ordertrackinglist").param("orderid"));
        assertEquals("3", backend.server.lastRequest(path, "ordertrackinglist").param("type"));
        assertEquals("2024", text(row(list, 0), R.id.yearlogtime));
        assertTrue(text(row(list, 1), R.id.monthlogtime).contains("4月"));

        // The add button's intent carries companyCode CC01 and the order id 88 as projectId.
        activity.findViewById(R.id.all_operation_btn).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("CC01", add.getStringExtra("companyCode"));
        assertEquals(88, add.getIntExtra("projectId", 0));
    }

    @Test
    public void aDeviceShowsItsFieldsOpensItsRecordsAndCanBeDeleted() throws Exception {
        backend.server.answer(DEVICE, "devicedetail", read("material", "device_detail"));
        backend.server.answer(DEVICE, "devicedelete", read("material", "saved"));
        final EquipmentDetailsActivity activity = screens.open(EquipmentDetailsActivity.class,
                new Intent().putExtra("id", 9).putExtra("type", 1));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // The wait uses more than 7 because record rows follow the detail rows.
        BackendRule.idleUntil(() -> count(list) > 7);
        assertEquals("设备详情", text(activity, R.id.all_titlename));
        assertEquals("主力塔吊", text(activity, R.id.remark_input_edit));
        String shown = rows(list);
        assertTrue(shown, shown.contains("设备名称|1号塔吊"));
        assertTrue(shown, shown.contains("领用归还记录|2条"));
        assertTrue(shown, shown.contains("检修记录|1条"));

        // The index counts back three rows from the end. With n rows, records is n - 3, and
        // records + 1 is the maintenance row, which opens AllMaintenanceRecordActivity with the
        // device id as deviceInfo.
        int records = count(list) - 3;
        activity.onItemClick((com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease) list, records + 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllMaintenanceRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("deviceInfo", 0));

        // Deletion goes through the operation menu's delete entry and a confirmation alert; after
        // confirm, devicedelete is sent with id 9 and success shows as an alert.
        activity.findViewById(R.id.all_operation_btn).performClick();
        tap("删除设备");
        assertEquals("确定删除该设备？", lastAlert());
        confirm();
        BackendRule.idleUntil(() -> "操作成功".equals(lastAlert()));
        assertEquals("9", backend.server.lastRequest(DEVICE, "devicedelete").param("id"));
    }
}
