/*
 * Robolectric tests of a project's goods order, opened with the same order() extras on two
 * screens. PurchaseOrderDetailActivity with type 1 loads goodorderdetailv1 from the
 * project-dynamic handler, lists the goods, opens a goods row, and submits through the goods-order
 * handler's submitflow. OrderDetailActivity loads the same fixture, edited so the order is waiting
 * to be signed. Signing is refused until goods are chosen, and then the chosen goods are handed
 * on.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A goods order of a project, as the project's order tab opens it: its goods, submit and signing. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailScreensTest {

    /**
     * The detail is read from this handler, while submitting goes to ORDER, so each path needs its
     * own answer.
     */
    private static final String DETAIL = "/newmobilehandle/projectdynamic.ashx";
    private static final String ORDER = "/newmobilehandle/newGoodsOrder.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Shared launch extras: the order id 401 is passed as "id", and numberCount is a float.
     */
    private static Intent order() {
        return new Intent().putExtra("projectId", 12).putExtra("numberCount", 6f).putExtra("id", 401);
    }

    @Test
    public void detailsShowTheOrderAndItsGoodsAndSubmitIt() throws Exception {
        backend.server.answer(DETAIL, "goodorderdetailv1", read("dynamic", "order_detail"));
        backend.server.answer(ORDER, "submitflow", read("dynamic", "ok"));
        PurchaseOrderDetailActivity activity = Robolectric.buildActivity(PurchaseOrderDetailActivity.class,
                order().putExtra("type", 1)).setup().get();
        ListView goods = (ListView) activity.findViewById(R.id.lv_order_form);
        // The goods list fills after the detail answer arrives, so its single row is awaited
        // before any text is read.
        BackendRule.idleUntil(() -> count(goods) == 1);

        assertEquals("401", backend.server.lastRequest(DETAIL, "goodorderdetailv1").param("orderid"));
        assertEquals("采购订单-送工地详情", text(activity, R.id.all_titlename));
        assertEquals("翠苑小区3幢502", text(activity, R.id.tv_order_title));
        assertEquals("收货人姓名：王先生", text(activity, R.id.consignee_name_tx));
        assertEquals("小单费：30.00", text(activity, R.id.tv_order_single_fee));
        assertEquals("瓷砖", text(row(goods, 0), R.id.tv_commodity_name));
        // The opened goods screen gets the row's id 411 and sign-user string from the detail data,
        // plus order id 401 taken from the launch extra.
        goods.performItemClick(row(goods, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(411, next.getIntExtra("id", 0));
        assertEquals(401, next.getIntExtra("orderId", 0));
        assertEquals("2|15", next.getStringExtra("ToDaySignUserId"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_tx).getVisibility());
        activity.findViewById(R.id.submit_tx).performClick();
        // The submit request is sent asynchronously, so the test waits until it is recorded before
        // reading its id and projectId.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "submitflow") != null);
        assertEquals("401", backend.server.lastRequest(ORDER, "submitflow").param("id"));
        assertEquals("12", backend.server.lastRequest(ORDER, "submitflow").param("projectId"));
    }

    @Test
    public void signingNeedsChosenGoodsAndHandsOnTheChosenOnes() throws Exception {
        // The same order, delivered to the site and waiting to be signed for.
        backend.server.answer(DETAIL, "goodorderdetailv1", read("dynamic", "order_detail")
                .replace("\"btnTypeShow\":0", "\"btnTypeShow\":3").replace("\"isShowAllOk\":\"1\"", "\"isShowAllOk\":\"0\""));
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, order()).setup().get();
        View sign = activity.findViewById(R.id.btn_order_check);
        ListView goods = (ListView) activity.findViewById(R.id.lv_order_form);
        // The sign button becomes visible once the edited order is bound, so the wait covers both
        // it and the goods row.
        BackendRule.idleUntil(() -> sign.getVisibility() == View.VISIBLE && count(goods) == 1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_order_close).getVisibility());
        sign.performClick();
        assertEquals("请选择材料", ShadowToast.getTextOfLatestToast());
        // With no goods chosen, signing shows a toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The select-all row ticks every goods row, so the single row is handed on in materilslist
        // with order id 401.
        activity.findViewById(R.id.order_allchoise_linear).performClick();
        sign.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterilsSignForConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(401, next.getIntExtra("orderId", 0));
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("materilslist")).size());
    }
}
