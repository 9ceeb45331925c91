/*
 * Robolectric test of one goods row's details: the test answers goodsdetail, opens row 77 of order
 * 5, and waits until the goods name is shown. It then checks the delivered count and the single
 * sign record, and that the sign button starts the confirmation screen with the row id and the
 * delivered count.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One goods row of an order: what it shows from the back end and where its sign button leads. */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsTheGoodsAndItsSignRecordsAndSignsForTheDeliveredCount() throws Exception {
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "goodsdetail", TestData.read("nodes", "goodsdetail"));
        Intent intent = new Intent().putExtra("projectId", 12).putExtra("orderId", 5).putExtra("id", 77).putExtra("type", 1);
        CommodityDetailsActivity activity = Robolectric.buildActivity(CommodityDetailsActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.tv_commodity_name);
        // The name is the signal that the goodsdetail answer is bound; the other views are read
        // only after this wait.
        BackendRule.idleUntil(() -> "PPR水管".equals(name.getText().toString()));

        assertEquals("40", ((TextView) activity.findViewById(R.id.tv_commodity_deliver_count)).getText().toString());
        ListView records = activity.findViewById(R.id.commodity_list);
        assertEquals(1, records.getAdapter().getCount());
        // The record row is built directly from the adapter, so its text can be read without
        // laying out the list.
        TextView count = records.getAdapter().getView(0, null, records).findViewById(R.id.confirm_count_tx);
        assertEquals("确认数量：10", count.getText().toString());

        activity.findViewById(R.id.btn_order_check).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignForConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, next.getIntExtra("orderdetailId", 0));
        // The delivered count shown as text "40" is passed on as a float and compared with a 0.001
        // tolerance.
        assertEquals(40f, next.getFloatExtra("numberCount", 0), 0.001);
    }
}
