/*
 * Opens the customer list in batch mode with canned list, filter, client-type and operation-module
 * answers and checks that operations act only on picked rows. The operation button labels come
 * from getoperatemodule, so tests wait for them along with the rows. One test checks that an
 * operation with nothing picked only toasts, then that a picked row's id reaches the started
 * distribution screen. The other uses the report list (num 6), cancels an arrival through the
 * long-press menu and checks that both rows remain.
 */
package com.mobile.cloudcubic.home.customer.batch;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer list in batch mode: pick customers, then run an operation on them. */
@RunWith(RobolectricTestRunner.class)
public class BatchCustomerListTest {

    private static final String LIST = "/mobileHandle/client/myclientList.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void theOperationsGoToTheSelectedCustomersOnly() throws Exception {
        backend.server.answer(LIST, "morescreen", TestData.read("mat", "bid_screen"));
        backend.server.answer(LIST, "list", TestData.read("mat", "customers"));
        backend.server.answer(LIST, "getoperatemodule", TestData.read("customer", "batch_operations"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "clienttype", TestData.read("mat", "client_types"));
        // Every filter extra is given, with zero or empty values apart from projectType and num.
        AllBatchCustomerListActivity activity = screens.open(AllBatchCustomerListActivity.class, new Intent()
                .putExtra("keyWord", "").putExtra("projectType", "2").putExtra("postType", "").putExtra("timeId", 0)
                .putExtra("rangeId", 0).putExtra("postId", 0).putExtra("groupId", 0).putExtra("title", "所有客户")
                .putExtra("num", "2").putExtra("value", "").putExtra("isFree", 0));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The button label appears only after the operation modules are loaded, so the test waits
        // on it along with the two rows.
        BackendRule.idleUntil(() -> count(list) == 2 && "分配设计师".equals(text(activity, R.id.send_sms_tx)));
        assertEquals("2", backend.server.lastRequest(LIST, "list").form.get("projecttype"));
        assertTrue(allText(row(list, 1)), allText(row(list, 1)).contains("吴先生"));
        assertEquals("转移楼盘", text(activity, R.id.slip_tx));

        activity.findViewById(R.id.send_sms_tx).performClick();
        // With nothing picked, the operation only toasts and starts no screen.
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clicking row 1 picks customer 42, which the operation then passes on as ids.
        list.performItemClick(row(list, 1), 1, 1);
        activity.findViewById(R.id.send_sms_tx).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistributionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("ids"));
        assertEquals("FPSJ", next.getStringExtra("pykey"));
        assertEquals("分配设计师", next.getStringExtra("title"));
        // The request URL ends with the list's projecttype, 2.
        assertTrue(next.getStringExtra("requestUrl"), next.getStringExtra("requestUrl").endsWith("&projecttype=2"));
    }

    @Test
    public void cancellingAnArrivalKeepsEveryRow() throws Exception {
        backend.server.answer(LIST, "morescreen", TestData.read("mat", "bid_screen"));
        // With num 6 the screen asks for reportlist. The replace injects treasureId 61 and isReach
        // 1 into every customer that follows "projectType":2.
        backend.server.answer(LIST, "reportlist", TestData.read("mat", "customers").replace("\"projectType\":2,", "\"projectType\":2,\"treasureId\":61,\"isReach\":1,"));
        backend.server.answer(LIST, "getoperatemodule", TestData.read("customer", "batch_operations"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "clienttype", TestData.read("mat", "client_types"));
        backend.server.answer("/mobileHandle/client/myclienttreasure.ashx", "edittreasure", TestData.read("customer", "done"));
        AllBatchCustomerListActivity activity = screens.open(AllBatchCustomerListActivity.class, new Intent()
                .putExtra("keyWord", "").putExtra("projectType", "6").putExtra("postType", "").putExtra("timeId", 0)
                .putExtra("rangeId", 0).putExtra("postId", 0).putExtra("groupId", 0).putExtra("title", "报备客户")
                .putExtra("num", "6").putExtra("value", "").putExtra("isFree", 0));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        // The long-press listener is called directly, and the first item of the resulting alert is
        // clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        BackendRule.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling posts isReach "0" to the treasure handler.
        assertEquals("0", backend.server.lastRequest("/mobileHandle/client/myclienttreasure.ashx", "edittreasure").form.get("isReach"));
        // Both rows are still there with the same first customer, so cancelling removes nothing
        // from the list.
        assertEquals(2, count(list));
        assertTrue(allText(row(list, 0)), allText(row(list, 0)).contains("周女士"));
    }
}
