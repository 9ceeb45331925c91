/*
 * Exercises the screen that splits one payment over several accounts. It opens with the ticked
 * accounts as a comma-separated id string and a matching <br/>-separated name string, and shows
 * one row for each pair. The test swaps one row's account through the account dialog, types the
 * amounts and a remark, and saves. The rows come back as a CostStructure list under mData with
 * result code 295. Saving while the amounts are empty is refused with a toast.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A payment split over several accounts, opened from the account box of a payment order with the accounts ticked there. */
@RunWith(RobolectricTestRunner.class)
public class OverpaymentAccountTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Idles the main looper before reading a child so pending layout and adapter updates have
     * built the row. getChildAt counts visible children, which matches adapter position only while
     * the list is unscrolled and every row is on screen.
     */
    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    @Test
    public void accountsAreListedSwappedThroughThePickerAndSavedWithTheirAmounts() throws Exception {
        backend.server.answer("/api/CommanManage/GetAccontlist", null, read("finance", "accounts"));
        // key and value pair up by index: id 3 with the first name and id 5 with the second.
        // billType 1 is later sent to the account request as "type":1.
        OverpaymentAccountActivity activity = Robolectric.buildActivity(OverpaymentAccountActivity.class,
                new Intent().putExtra("billType", 1).putExtra("key", "3,5").putExtra("value", "工行基本户<br/>建行一般户")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.child_list);
        // Rows are built straight from the extras, so they can be counted right after setup
        // without waiting.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("建行一般户", ((TextView) row(list, 1).findViewById(R.id.rece_pro_name_tx)).getText().toString());

        // Saving with the amount fields still empty is refused.
        activity.findViewById(R.id.save_collection_plan_tx).performClick();
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());

        // Tapping a row's account name opens the account dialog, which loads GetAccontlist with
        // this screen's billType.
        row(list, 1).findViewById(R.id.rece_pro_name_tx).performClick();
        final Dialog box = ShadowDialog.getLatestDialog();
        final ListView accounts = (ListView) box.findViewById(R.id.listviewscroll_area_material_view);
        BackendRule.idleUntil(() -> accounts.getAdapter().getCount() == 3);
        assertTrue(backend.server.lastRequest("/api/CommanManage/GetAccontlist").bodyText().contains("\"type\":1"));
        // getView builds row 2 directly instead of reading the dialog list's children, so the
        // click works without laying that list out; on submit the third account replaces row 1's
        // account.
        View platform = accounts.getAdapter().getView(2, null, accounts);
        platform.findViewById(R.id.content_project_node_item).performClick();
        box.findViewById(R.id.submit_tx).performClick();
        assertEquals("平台账户", ((TextView) row(list, 1).findViewById(R.id.rece_pro_name_tx)).getText().toString());

        ((EditText) row(list, 0).findViewById(R.id.rece_money_edit)).setText("300");
        ((EditText) row(list, 1).findViewById(R.id.rece_money_edit)).setText("700");
        ((EditText) row(list, 1).findViewById(R.id.remark_edit)).setText("平台代付");
        activity.findViewById(R.id.save_collection_plan_tx).performClick();

        assertEquals(295, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<CostStructure> accountsBack = (ArrayList<CostStructure>) shadowOf(activity).getResultIntent().getSerializableExtra("mData");
        assertEquals(2, accountsBack.size());
        assertEquals("300", accountsBack.get(0).money);
        assertEquals(8, accountsBack.get(1).id);
        assertEquals("700", accountsBack.get(1).money);
        assertEquals("平台代付", accountsBack.get(1).remark);
    }
}
