/*
 * Checks the two detail screens for one document of an order. The payment screen fetches
 * GetPaidItemDetail by billId and fills a title plus "label：value" rows in details_linear, which
 * detailRows reads back as strings. The collection screen makes no request and builds the same
 * kind of rows only from its intent extras. A payment screen whose request gets no answer is
 * expected to finish itself.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.CollectionOrderBillDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.mobile.cloudcubic.home.finance_new.FinanceJson.detailRows;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One source document of a payment or collection order, opened from the order's document list. */
@RunWith(RobolectricTestRunner.class)
public class OrderBillDetailsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void paymentDocumentLoadsAndShowsItsDetails() throws Exception {
        // billId 31 is expected as "id":31 in the request body; mBillType 1 is passed the way the
        // document list passes it.
        backend.server.answer("/api/Financial/GetPaidItemDetail", null, read("finance", "paid_item_detail"));
        final PaymentOrderBillDetailsActivity activity = Robolectric.buildActivity(PaymentOrderBillDetailsActivity.class,
                new Intent().putExtra("billId", 31).putExtra("mBillType", 1)).setup().get();
        // order_name stays empty until the answer is bound, so it serves as the readiness signal.
        BackendRule.idleUntil(() -> !text(activity, R.id.order_name).isEmpty());

        assertEquals("材料款 FK-2024-018", text(activity, R.id.order_name));
        List<String> rows = detailRows(activity, R.id.details_linear);
        // Only the first three rows are fixed in order; later rows are checked by membership, so
        // other server fields may sit between them.
        assertEquals(Arrays.asList("付款项目：主材", "项目地址：幸福里3栋1201", "业主姓名：王先生"), rows.subList(0, 3));
        assertTrue(rows.toString(), rows.contains("已付金额：¥400"));
        assertTrue(rows.toString(), rows.contains("备注：尾款"));
        assertTrue(backend.server.lastRequest("/api/Financial/GetPaidItemDetail").bodyText().contains("\"id\":31"));
    }

    @Test
    public void paymentDocumentClosesWhenItCannotLoad() throws Exception {
        // No answer is registered for this path, so the load fails and the screen is expected to
        // finish; the wait ends once isFinishing turns true.
        final PaymentOrderBillDetailsActivity activity = Robolectric.buildActivity(PaymentOrderBillDetailsActivity.class,
                new Intent().putExtra("billId", 31)).setup().get();
        BackendRule.idleUntil(activity::isFinishing);
    }

    @Test
    public void collectionDocumentShowsWhatTheOrderPassedIt() {
        // Every value shown comes from these extras. Amounts are strings and are shown with a ¥
        // prefix exactly as given, so "0" becomes "¥0".
        Intent intent = new Intent().putExtra("byType", "收款计划").putExtra("incomeProject", "工程款").putExtra("mBillType", 1)
                .putExtra("projectName", "幸福里3栋").putExtra("billPrice", "5000").putExtra("receivePrice", "2000")
                .putExtra("noReceivePrice", "3000").putExtra("currentPrice", "1000").putExtra("discountPrice", "0")
                .putExtra("remark", "二期");
        CollectionOrderBillDetailsActivity activity = Robolectric.buildActivity(CollectionOrderBillDetailsActivity.class, intent).setup().get();

        assertEquals("收款计划", text(activity, R.id.order_name));
        // The whole row list is compared in order, so adding, dropping or reordering a row on this
        // screen breaks the test.
        assertEquals(Arrays.asList("收入项目：工程款", "项目地址：幸福里3栋", "单据金额：¥5000", "已收金额：¥2000",
                "未收金额：¥3000", "本次收款：¥1000", "折扣金额：¥0", "备注：二期"), detailRows(activity, R.id.details_linear));
    }
}
