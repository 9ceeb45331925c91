/*
 * Exercises the receivables screens under Robolectric against a scripted stub backend. Each test
 * tells the BackendRule server what to reply on named endpoints, opens an activity through the
 * Screens rule, and then checks both what the views show and the request bodies the server
 * recorded. The form tests share openReceiptForm. It seeds one engineering bill and goes through
 * FinanceJson.openForm with the receipt-number endpoint, so every form starts from the same
 * number, which the save body must carry.
 */
package com.mobile.cloudcubic.home.finance_new.collection.activity;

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
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.result;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.bill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receivables: the list, one receivable's details and the new-receipt form. */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * ShadowToast keeps its record statically across tests, so it is cleared first; otherwise
     * getTextOfLatestToast could return a message left by an earlier test.
     */
    @Before
    public void clearToasts() {
        ShadowToast.reset();
    }

    @Test
    public void listShowsTheReceivablesAndOpensTheTappedOne() throws Exception {
        // Both list endpoints are scripted before the screen opens, so its first requests already
        // find an answer; the filter module gets the empty-list reply.
        backend.server.answer("/api/FinancialShouldGathering/GetList", null, read("finance", "collection_list"));
        backend.server.answer("/api/FinancialShouldGathering/GetFilterModule", null, read("finance", "empty_list"));
        final CollectionListNewActivity activity = screens.open(CollectionListNewActivity.class, new Intent());
        // shownList is handed the expected row count of 2 from the collection_list reply.
        final ListView list = shownList(activity, 2);

        assertEquals("工程款二期", rowText(list, 0, R.id.order_title));
        assertEquals("阳光城2栋", rowText(list, 1, R.id.order_name));
        // The type line joins two amounts from the first row, a total of 8000 and an outstanding
        // 3000, into one formatted string.
        assertEquals("总金额¥8000 / 未收金额¥3000", rowText(list, 0, R.id.order_type));

        // Tapping position 0 must start the details screen with the first row's billId 41, dataId
        // 7 and type label, which are the extras the details test feeds in by hand.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("billId", 0));
        assertEquals(7, next.getIntExtra("dataId", 0));
        assertEquals("工程款", next.getStringExtra("byTypeStr"));
    }

    @Test
    public void detailsShowWhatTheServerSendsForTheBill() throws Exception {
        backend.server.answer("/api/FinancialShouldGathering/GetDetail", null, read("finance", "collection_detail"));
        final Activity activity = screens.open(CollectionDetailsActivity.class, new Intent().putExtra("billId", 41)
                .putExtra("dataId", 7).putExtra("bytypeId", 3).putExtra("byTypeStr", "工程款"));
        // The details arrive asynchronously, so nothing is read until the title view has been
        // filled.
        BackendRule.idleUntil(() -> !text(activity, R.id.bill_time_tx).isEmpty());

        assertEquals("工程款二期", text(activity, R.id.bill_time_tx));
        assertEquals("幸福里3栋1201", text(activity, R.id.bill_code_tx));
        assertEquals("3000", text(activity, R.id.amount_payable_tx));
        // Only the first row's position is asserted; the other rows are checked by membership, so
        // their order may change without breaking the test.
        List<String> rows = detailRows(activity, R.id.details_linear);
        assertEquals("客户类别：家装", rows.get(0));
        assertTrue(rows.toString(), rows.contains("收款比例：40%"));
        assertTrue(rows.toString(), rows.contains("备注：按时"));
        assertEquals("财务审核", text(activity, R.id.procedure_name_tx));
        // The request must carry the billId extra 41 as its id, along with the type label passed
        // as byTypeStr.
        String body = backend.server.lastRequest("/api/FinancialShouldGathering/GetDetail").bodyText();
        assertTrue(body, body.contains("\"id\":41") && body.contains("工程款"));
    }

    /**
     * Builds the bill through FinanceJson.bill with id 7, type 3, the label and 3000. It then adds
     * project 12 and the receivable and received prices as strings. The figures agree: 8000 minus
     * 5000 is the 3000 amount.
     */
    private static BillReceipt engineeringBill() {
        BillReceipt bill = bill(7, 3, "工程款", 3000);
        bill.projectId = 12;
        bill.takeReceivablePrice = "8000";
        bill.takeRealPrice = "5000";
        return bill;
    }

    /**
     * The list is cast to Serializable so that putExtra picks the Serializable overload for
     * mBillList; projectId 5 and projectName become the form's payee and flow lookup.
     */
    private NewCollectionActivity openReceiptForm() throws Exception {
        ArrayList<BillReceipt> bills = new ArrayList<>();
        bills.add(engineeringBill());
        return openForm(backend, screens, NewCollectionActivity.class, new Intent().putExtra("billType", 1)
                .putExtra("projectId", 5).putExtra("projectName", "幸福里3栋1201").putExtra("cId", 9)
                .putExtra("mBillList", (Serializable) bills),
                "/api/FinancialGetReceive/GetReceiptNumber", "receipt_number", "SK-2024-031");
    }

    @Test
    public void newReceiptSendsTheBillsAndTheChosenAccount() throws Exception {
        // The save endpoint is scripted before the form opens so the later click has a reply
        // waiting.
        backend.server.answer("/api/FinancialGetReceive/SaveReceipt", null, read("finance", "saved"));
        final NewCollectionActivity activity = openReceiptForm();
        assertEquals("幸福里3栋1201", text(activity, R.id.payee_tv));

        // The account is picked with 3000, the full amount of the single seeded bill.
        pickAccount(activity, "3000");
        activity.findViewById(R.id.save_btn).performClick();

        // The save may be sent off the test thread, so the test waits up to 5000 for it rather
        // than reading lastRequest straight away.
        BackendServer.Received sent = backend.server.awaitRequest("/api/FinancialGetReceive/SaveReceipt", null, 5000);
        String body = sent.bodyText();
        assertTrue(body, body.contains("SK-2024-031"));
        // The body must carry the account, the bill's type label and customDetailId together with
        // the receipt number fetched when the form opened.
        assertTrue(body, body.contains("accountId") && body.contains("工程款") && body.contains("customDetailId"));
    }

    @Test
    public void newReceiptAsksForTheFlowOfItsProject() throws Exception {
        openReceiptForm();
        // Opening the form alone must query the flow handler with projectid 5, taken from the
        // projectId extra.
        assertEquals("5", backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse").param("projectid"));
    }

    @Test
    public void newReceiptIsRefusedWhenARowAfterADiscountedOneHasNoAmount() throws Exception {
        ArrayList<BillReceipt> bills = new ArrayList<>();
        BillReceipt discounted = engineeringBill();
        // The first row gets a discount of 100 and the second row has amount 0; the refusal is
        // expected because of the zero row that follows the discounted one.
        discounted.discountPrice = 100;
        bills.add(discounted);
        bills.add(bill(8, 3, "工程款", 0));
        final NewCollectionActivity activity = openForm(backend, screens, NewCollectionActivity.class, new Intent().putExtra("billType", 1)
                .putExtra("projectId", 5).putExtra("projectName", "幸福里3栋1201").putExtra("cId", 9)
                .putExtra("mBillList", (Serializable) bills),
                "/api/FinancialGetReceive/GetReceiptNumber", "receipt_number", "SK-2024-031");
        // 2900 is the first bill's 3000 less its 100 discount.
        pickAccount(activity, "2900");
        // Hands the activity a picked item with projectNameId 6 through FinanceJson.result before
        // saving.
        result(activity, 357, 293, new Intent().putExtra("projectNameId", 6).putExtra("projectName", "折扣"));
        activity.findViewById(R.id.save_btn).performClick();

        assertEquals("本次收款为必填", ShadowToast.getTextOfLatestToast());
        // A null last request proves the refused save never reached the server.
        assertEquals(null, backend.server.lastRequest("/api/FinancialGetReceive/SaveReceipt"));
    }

    @Test
    public void newReceiptIsRefusedWithoutAnAccountOrAnAmount() throws Exception {
        final NewCollectionActivity activity = openReceiptForm();
        // With neither an account nor an amount given, the account message is the one shown, so
        // account validation is reached first.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择收款账户", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.server.lastRequest("/api/FinancialGetReceive/SaveReceipt"));
    }
}
