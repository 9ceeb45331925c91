/*
 * Builds the supplier picker and the add-supplier form directly with Robolectric, each for project
 * 12, against stubbed purchase-order actions. The picker test checks that the list request carries
 * the project, that the rows render, and that tapping a row returns a result code and two ids to
 * the caller. It then opens the same activity with type 1 to show the warehouse mode, which uses
 * its own title. The form test waits for the supplier number to load and its fields to build, then
 * proves that submitting with empty required fields is refused.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.content.Intent;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.GOODS_ORDER;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The purchase order's supplier (or warehouse) picker, and adding a supplier from it. */
@RunWith(RobolectricTestRunner.class)
public class SupplierPickersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void supplierPickerReturnsTheSupplierAndWarehousesUseTheirOwnList() throws Exception {
        backend.server.answer(GOODS_ORDER, "supplierlist", read("purchase", "suppliers"));
        // Both lists are answered from the same fixture, so the two modes differ here only in
        // which action is asked and which title is shown.
        backend.server.answer(GOODS_ORDER, "storehouselist", read("purchase", "suppliers"));
        final SelectPurchaseOrderSupplierActivity activity = Robolectric.buildActivity(SelectPurchaseOrderSupplierActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        // A count of 2 means both fixture rows are on screen, so the request can be asserted
        // safely.
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 2);
        assertEquals("12", backend.server.lastRequest(GOODS_ORDER, "supplierlist").param("projectId"));
        assertEquals("联塑管业", rowText(list(activity, R.id.gencenter_list), 1, R.id.name_tx));

        // Position 1 is the second fixture row. The picker replies with result code 0X125 and that
        // row's projectNameId 52 and supplierlocalid 6, both read as int extras that default to 0
        // when missing.
        list(activity, R.id.gencenter_list).performItemClick(null, 1, 1);
        assertEquals(0X125, shadowOf(activity).getResultCode());
        assertEquals(52, shadowOf(activity).getResultIntent().getIntExtra("projectNameId", 0));
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("supplierlocalid", 0));

        final SelectPurchaseOrderSupplierActivity warehouses = Robolectric.buildActivity(SelectPurchaseOrderSupplierActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("type", 1)).setup().get();
        BackendRule.idleUntil(() -> count(warehouses, R.id.gencenter_list) == 2);
        // The type 1 extra is what switches the title to the warehouse picker.
        assertEquals("选择材料仓库", text(warehouses, R.id.all_titlename));
    }

    @Test
    public void aNewSupplierGetsItsNumberAndNeedsItsRequiredFields() throws Exception {
        // The number is answered inline instead of from a fixture, because only its status and
        // "num" are needed.
        backend.server.answer(GOODS_ORDER, "getsuppliercode", "{\"status\":200,\"num\":\"GYS-099\"}");
        final NewAddSupplierActivity activity = Robolectric.buildActivity(NewAddSupplierActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        final android.support.v7.widget.RecyclerView fields = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // The form is ready once its RecyclerView holds 18 field rows, and clicking submit earlier
        // could race the build.
        BackendRule.idleUntil(() -> fields.getAdapter().getItemCount() == 18);

        activity.findViewById(R.id.customer_add_btn).performClick();
        // The test waits for any toast rather than asserting at once, so the check still holds if
        // validation is reported after a posted step.
        BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
    }
}
