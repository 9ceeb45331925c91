/*
 * Exercises five picker screens against the test backend, each in the same order: register the
 * list answer, start the activity with its extras, wait for the list to fill, check the request
 * parameters and a row, then tap a row. The two category pickers report the pick as an app
 * broadcast, read through lastBroadcast. The unit, bill-type and contract pickers return the pick
 * as an activity result. The unit and bill-type pickers also have an add dialog, whose empty-name
 * check is tried before a valid name is sent.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.CheckSupplierTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderContractActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.GOODS;
import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.GOODS_ORDER;
import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers the purchase forms open: material and supplier categories, units, bill types, contracts. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePickersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Reads the most recent broadcast recorded by Robolectric's application shadow. If nothing was
     * broadcast, sent.size() - 1 is -1 and get throws IndexOutOfBoundsException.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void materialCategoryOpensUnderItsParentAndBroadcastsThePick() throws Exception {
        backend.server.answer(GOODS, "categorylistv1", read("purchase", "categories"));
        final ChoseMaterialsTypeActivity activity = Robolectric.buildActivity(ChoseMaterialsTypeActivity.class,
                new Intent().putExtra("parentId", 5).putExtra("name", "瓷砖类").putExtra("projectId", 12)).setup().get();
        // Waiting on child_list alone is enough, because gencenter_list is filled from the same
        // single answer and is checked at row 1 below.
        BackendRule.idleUntil(() -> count(activity, R.id.child_list) == 1);

        assertEquals("瓷砖类", text(activity, R.id.all_titlename));
        BackendServer.Received sent = backend.server.lastRequest(GOODS, "categorylistv1");
        // parentId 5 and projectId 12 from the extras go out unchanged as request parameters.
        assertEquals("5", sent.param("parentId"));
        assertEquals("12", sent.param("projectId"));
        assertEquals("卫浴", rowText(list(activity, R.id.gencenter_list), 1, R.id.matescreen_tx));

        // performItemClick with a null view fires only the list's item listener, so no row view is
        // needed. Row 0 yields choseId 21 and choseName 地砖 from the canned categories.
        list(activity, R.id.child_list).performItemClick(null, 0, 0);
        Intent pick = lastBroadcast();
        assertEquals("ChoseType", pick.getAction());
        assertEquals(21, pick.getIntExtra("choseId", 0));
        assertEquals("地砖", pick.getStringExtra("choseName"));
    }

    @Test
    public void supplierCategoryBroadcastsThePickAndCloses() throws Exception {
        backend.server.answer(GOODS_ORDER, "suppliercategorylist", read("purchase", "supplier_types"));
        final CheckSupplierTypeActivity activity = Robolectric.buildActivity(CheckSupplierTypeActivity.class,
                new Intent().putExtra("parentId", 3)).setup().get();
        // The supplier categories fill two child rows from one answer, and the parentId extra 3 is
        // sent as is.
        BackendRule.idleUntil(() -> count(activity, R.id.child_list) == 2);

        assertEquals("3", backend.server.lastRequest(GOODS_ORDER, "suppliercategorylist").param("parentId"));
        assertEquals("建材供应商", rowText(list(activity, R.id.gencenter_list), 0, R.id.matescreen_tx));
        // Position and id are both 1, the second child row, whose choseId is 33.
        list(activity, R.id.child_list).performItemClick(null, 1, 1);
        assertEquals(33, lastBroadcast().getIntExtra("choseId", 0));
        // Broadcasting the pick and finishing both happen within the same click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitListReturnsThePickAndTheAddDialogNeedsAName() throws Exception {
        backend.server.answer(GOODS, "unitlist", read("purchase", "units"));
        backend.server.answer(GOODS, "addunit", read("purchase", "unit_added"));
        final ChoseUnitOfMeasurementActivity activity = Robolectric.buildActivity(ChoseUnitOfMeasurementActivity.class).setup().get();
        // Three units must be shown before the add button is tried.
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 3);
        assertEquals("片", rowText(list(activity, R.id.gencenter_list), 1, R.id.name_tx));

        activity.findViewById(R.id.all_operation_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name toasts and leaves the dialog open, which isShowing
        // confirms.
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.name_edit)).setText("樘");
        ((EditText) dialog.findViewById(R.id.remark_edit)).setText("门窗");
        // The name and remark are sent as the form fields name and description, not as query
        // parameters.
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        BackendRule.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Received added = backend.server.lastRequest(GOODS, "addunit");
        assertEquals("樘", added.form.get("name"));
        assertEquals("门窗", added.form.get("description"));

        // Row 2 is the third unit. The result carries code 293 with its choseId 3 and choseName.
        list(activity, R.id.gencenter_list).performItemClick(null, 2, 2);
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("choseId", 0));
        assertEquals("套", shadowOf(activity).getResultIntent().getStringExtra("choseName"));
    }

    @Test
    public void billTypesReturnTheTappedOneAndRefuseAnEmptyChoiceOrName() throws Exception {
        backend.server.answer(ORDER, "ordertypelist", read("purchase", "bill_types"));
        backend.server.answer(ORDER, "addordertype", read("purchase", "ok"));
        final SelectBillTypeActivity activity = Robolectric.buildActivity(SelectBillTypeActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.lv_sign) == 2);
        // The parameter is spelled projectid in lower case here, unlike projectId used by the
        // other pickers.
        assertEquals("12", backend.server.lastRequest(ORDER, "ordertypelist").param("projectid"));

        // Tapping tv_check with nothing selected only toasts, so no result is set at that point.
        activity.findViewById(R.id.tv_check).performClick();
        assertEquals("请先选择单据类别", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.all_operation_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_off is the dialog's confirm: an empty name toasts, and a filled one sends
        // addordertype.
        dialog.findViewById(R.id.tv_off).performClick();
        assertEquals("单据类型名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_sign_name)).setText("零星采购");
        dialog.findViewById(R.id.tv_off).performClick();
        // The wait is on the recorded request rather than on a toast, since only the sent name is
        // checked.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "addordertype") != null);
        assertEquals("零星采购", backend.server.lastRequest(ORDER, "addordertype").form.get("name"));

        // Here the row is tapped through item_view inside a freshly built adapter view, not
        // through performItemClick, because the click handler sits on that child view.
        list(activity, R.id.lv_sign).getAdapter().getView(1, null, list(activity, R.id.lv_sign))
                .findViewById(R.id.item_view).performClick();
        assertEquals(256, shadowOf(activity).getResultCode());
        // billId comes back as the String "6", while the other pickers return int ids.
        assertEquals("6", shadowOf(activity).getResultIntent().getStringExtra("billId"));
        assertEquals("紧急采购", shadowOf(activity).getResultIntent().getStringExtra("billName"));
    }

    @Test
    public void purchaseContractReturnsTheTappedContract() throws Exception {
        backend.server.answer(GOODS_ORDER, "shopcontactlist", read("purchase", "contracts"));
        final SelectPurchaseOrderContractActivity activity = Robolectric.buildActivity(SelectPurchaseOrderContractActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 1);

        assertEquals("选择采购合同", text(activity, R.id.all_titlename));
        // The contract amount uses a currency sign with no space and two decimals.
        assertEquals("¥12000.00", rowText(list(activity, R.id.gencenter_list), 0, R.id.money_tx));
        list(activity, R.id.gencenter_list).performItemClick(null, 0, 0);
        assertEquals(0X125, shadowOf(activity).getResultCode());
        // The picked contract's id comes back under the extra projectNameId.
        assertEquals(41, shadowOf(activity).getResultIntent().getIntExtra("projectNameId", 0));
    }
}
