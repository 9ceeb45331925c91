/*
 * Tests the payables screens under Robolectric against the scripted stub backend: the payable
 * list, one payable's details and the new-payment form. Tests script replies for named endpoints,
 * open a screen through the Screens rule and check the shown views and the recorded requests. The
 * form tests share openPaymentForm, which seeds one materials bill and a payee and goes through
 * FinanceJson.openForm with the code endpoint.
 */
package com.mobile.cloudcubic.home.finance_new.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.finance_new.FinanceJson.detailRows;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.shownList;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.openForm;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.pickAccount;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.bill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payables: the list, one payable's details and the new-payment form. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * ShadowToast is static across tests, so it is cleared to keep the account-message assertion
     * tied to this test.
     */
    @Before
    public void clearToasts() {
        ShadowToast.reset();
    }

    @Test
    public void listShowsThePayablesAndOpensTheTappedOne() throws Exception {
        backend.server.answer("/api/CommanManage/GetFilterModule", null, read("finance", "empty_list"));
        backend.server.answer("/api/Y_Payable/GetPayBill", null, read("finance", "payment_list"));
        final PaymentListNewActivity activity = screens.open(PaymentListNewActivity.class, new Intent());
        // The payment_list reply holds a single row.
        final ListView list = shownList(activity, 1);

        assertEquals("诚信五金", rowText(list, 0, R.id.order_title));
        assertEquals("材料款", rowText(list, 0, R.id.order_name));
        // Only containment is checked, so extra text around the two amounts on this line does not
        // fail the test.
        assertTrue(rowText(list, 0, R.id.order_type).contains("总金额¥6000 / 未付金额¥2500"));

        // The tapped row's billId 51 and dataId 11 must reach the details screen, matching the
        // extras the details test supplies.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(51, next.getIntExtra("billId", 0));
        assertEquals(11, next.getIntExtra("dataId", 0));
    }

    @Test
    public void detailsShowWhatTheServerSendsForTheBill() throws Exception {
        backend.server.answer("/api/Y_Payable/GetPayBillInfo", null, read("finance", "payment_detail"));
        final Activity activity = screens.open(PaymentDetailsActivity.class, new Intent().putExtra("billId", 51)
                .putExtra("dataId", 11).putExtra("bytypeId", 2));
        // The details load asynchronously, so the test waits until the title view is filled.
        BackendRule.idleUntil(() -> !text(activity, R.id.bill_time_tx).isEmpty());

        assertEquals("诚信五金", text(activity, R.id.bill_time_tx));
        assertEquals("幸福里3栋1201", text(activity, R.id.payee_name_tx));
        assertEquals("6000", text(activity, R.id.this_payment_tx));
        List<String> rows = detailRows(activity, R.id.details_linear);
        assertEquals("客户类别：家装", rows.get(0));
        assertTrue(rows.toString(), rows.contains("已付金额：¥3500"));
        assertTrue(rows.toString(), rows.contains("分公司：总公司"));
        assertEquals("出纳付款", text(activity, R.id.procedure_name_tx));
        // The details request must carry the billId extra 51 as its id.
        assertTrue(backend.server.lastRequest("/api/Y_Payable/GetPayBillInfo").bodyText().contains("\"id\":51"));
    }

    /**
     * Seeds one bill with id 11, type 2 and amount 2500, with project 32 and its name. payeeId is
     * the String "2|17" and is sent as it stands; the form is opened once the code from bill_code
     * is in place.
     */
    private NewPaymentActivity openPaymentForm() throws Exception {
        ArrayList<BillReceipt> bills = new ArrayList<>();
        BillReceipt bill = bill(11, 2, "材料款", 2500);
        bill.projectId = 32;
        bill.projectName = "主材款";
        bills.add(bill);
        return openForm(backend, screens, NewPaymentActivity.class, new Intent().putExtra("billType", 1)
                .putExtra("payeeId", "2|17").putExtra("payeeName", "诚信五金").putExtra("mBillList", (Serializable) bills),
                "/api/CommanManage/GetCode", "bill_code", "FK-2024-077");
    }

    @Test
    public void newPaymentSendsThePayeeTheBillsAndTheAccount() throws Exception {
        backend.server.answer("/api/Financial/PostAddPaid", null, read("finance", "saved"));
        final NewPaymentActivity activity = openPaymentForm();
        assertEquals("诚信五金", text(activity, R.id.payee_tv));

        // The account is picked with 2500, the full amount of the seeded bill.
        pickAccount(activity, "2500");
        activity.findViewById(R.id.save_btn).performClick();

        // The save may be posted from another thread, so the test waits up to 5000 for it.
        BackendServer.Received sent = backend.server.awaitRequest("/api/Financial/PostAddPaid", null, 5000);
        String body = sent.bodyText();
        assertTrue(body, body.contains("2|17") && body.contains("材料款"));
        // acctId is the key under which the chosen account appears in the payment body.
        assertTrue(body, body.contains("acctId"));
    }

    @Test
    public void newPaymentIsRefusedWithoutAPaymentAccount() throws Exception {
        final NewPaymentActivity activity = openPaymentForm();
        // With no account chosen, the click must stop at the toast and no save request may be
        // recorded.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择付款账户", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest("/api/Financial/PostAddPaid"));
    }
}
