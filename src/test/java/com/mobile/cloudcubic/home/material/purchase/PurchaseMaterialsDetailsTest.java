/*
 * Checks the order-head screen opened for a return order. The test registers the
 * getordergoodslistv1 answer, starts the activity with order, project and request-type extras, and
 * waits for the order number. It then checks the request parameters and each head field. A second
 * test covers both error paths: an unanswered action reported as an alert, and a dropped
 * connection reported as a toast.
 */
package com.mobile.cloudcubic.home.material.purchase;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 单据详情: the head of a purchase or return order, opened from its material list. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseMaterialsDetailsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsTheOrderHeadOfAReturnOrder() throws Exception {
        backend.server.answer(ORDER, "getordergoodslistv1", read("purchase", "order"));
        // The extra is spelled oderId, while the request parameter checked below is orderId.
        final PurchaseMaterialsDetailsActivity activity = Robolectric.buildActivity(PurchaseMaterialsDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("oderId", 7).putExtra("requestType", 1)).setup().get();
        // An empty order number means the answer hasn't been applied yet, so every assertion waits
        // on it.
        BackendRule.idleUntil(() -> !text(activity, R.id.materials_details_orderno_tx).isEmpty());

        BackendServer.Received sent = backend.server.lastRequest(ORDER, "getordergoodslistv1");
        assertEquals("7", sent.param("orderId"));
        // requestType 1 is forwarded unchanged, and it comes with the return-order title asserted
        // next.
        assertEquals("1", sent.param("requestType"));
        assertEquals("退货单详情", text(activity, R.id.all_titlename));
        assertEquals("SG2024001", text(activity, R.id.materials_details_orderno_tx));
        assertEquals("阳光花园3栋", text(activity, R.id.materials_details_projectname_tx));
        // The amount is shown with a currency sign, a space and two decimals.
        assertEquals("¥ 3560.50", text(activity, R.id.materials_details_amount_tx));
        assertEquals("已提交", text(activity, R.id.materials_details_status_tx));
        assertEquals("材料申购审批", text(activity, R.id.materials_details_flow_tx));
    }

    @Test
    public void aRefusedOrFailedLoadIsReported() throws Exception {
        // nothing answers getordergoodslistv1: the stand-in's 404 message is shown
        Robolectric.buildActivity(PurchaseMaterialsDetailsActivity.class, new Intent().putExtra("oderId", 7)).setup();
        // Only oderId is given. The test waits for any alert, then checks that the alert names the
        // action, passing the alert text as the assertion message so a failure shows it.
        BackendRule.idleUntil(() -> lastAlert() != null);
        assertTrue(lastAlert(), lastAlert().contains("getordergoodslistv1"));

        // a connection closed without an answer reaches onFailure, which toasts
        try (java.net.ServerSocket closing = TestData.hangUp()) {
            // The socket returned by hangUp is closed by try-with-resources when this block ends,
            // after the wait below.
            Robolectric.buildActivity(PurchaseMaterialsDetailsActivity.class, new Intent().putExtra("oderId", 7)).setup();
            // Any toast satisfies the wait; its text isn't checked.
            BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
    }
}
