/*
 * Covers the project-receipt screens under Robolectric against the stub backend. The tests walk
 * the receipt list, one receipt with its source documents and audit button, its detail view, the
 * source-bill picker and the new and edit receipt forms. Each test scripts endpoint replies, opens
 * a screen through the Screens rule, waits for the asynchronous load and asserts on views, started
 * intents, activity results and recorded request bodies. The form tests reach a loaded form
 * through FinanceJson.openForm. Picked projects, accounts and bills are handed in through
 * FinanceJson.result, pickAccount and pickBill.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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

import static com.mobile.cloudcubic.home.finance_new.FinanceJson.detailRows;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.result;
import static com.mobile.cloudcubic.TestData.shownList;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.openForm;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.pickAccount;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.bill;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.pickBill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Project receipts: the list, one receipt, its details, the source picker and the new and edit forms. */
@RunWith(RobolectricTestRunner.class)
public class CollectionOrderScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * The static toast record is cleared so each validation assertion reads only this test's
     * messages.
     */
    @Before
    public void clearToasts() {
        ShadowToast.reset();
    }

    @Test
    public void listShowsTheReceiptsAndOpensAnAdvanceOneAsBillType2() throws Exception {
        backend.server.answer("/api/FinancialGetReceive/GetFilterModule", null, read("finance", "empty_list"));
        backend.server.answer("/api/FinancialGetReceive/GetList", null, read("finance", "collection_order_list"));
        final ProjectCollectionListNewActivity activity = screens.open(ProjectCollectionListNewActivity.class, new Intent());
        // The collection_order_list reply holds two rows; the second is an advance receipt.
        final ListView list = shownList(activity, 2);

        assertEquals("SK-2024-031", rowText(list, 0, R.id.order_name));
        assertEquals("已审核", rowText(list, 0, R.id.order_status));
        assertEquals("本次收款¥1000/应收金额¥1000", rowText(list, 1, R.id.order_type));
        // The info label is matched with its surrounding spaces, so trimming or reformatting it
        // breaks this assertion.
        assertEquals(" 预收款单 ", rowText(list, 1, R.id.order_info));

        // Tapping the advance row must open the receipt with its id 62 and billType 2, not the 1
        // used for ordinary receipts.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(62, next.getIntExtra("id", 0));
        assertEquals(2, next.getIntExtra("billType", 0));
    }

    @Test
    public void receiptShowsItsDocumentsAndIsAuditedWhenNoFlowIsOn() throws Exception {
        backend.server.answer("/api/FinancialGetReceive/GetInfo", null, read("finance", "collection_order"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("finance", "no_flow"));
        backend.server.answer("/api/FinancialGetReceive/AuditReceipt", null, read("finance", "saved"));
        final CollectionOrderActivity activity = screens.open(CollectionOrderActivity.class,
                new Intent().putExtra("id", 61).putExtra("billType", 1).putExtra("reminderStr", "收款单"));
        // The submit text becomes the immediate-audit label only after both the receipt and the
        // no_flow reply are processed, so waiting on it ensures everything is loaded.
        BackendRule.idleUntil(() -> "立即审核".equals(text(activity, R.id.measure_submit_tx)));

        assertEquals("SK-2024-031", text(activity, R.id.bill_code_tx));
        assertEquals("8000", text(activity, R.id.amount_payable_tx));
        // Unlike most calls here, this screen sends the id as a request parameter rather than in a
        // JSON body.
        assertEquals("61", backend.server.lastRequest("/api/FinancialGetReceive/GetInfo").param("id"));
        ListView docs = (ListView) activity.findViewById(R.id.gencenter_list);
        // The receipt data lists one source document, and tapping it must pass its type and
        // current amount as String extras.
        assertEquals(1, docs.getAdapter().getCount());
        docs.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionOrderBillDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("收款计划", next.getStringExtra("byType"));
        assertEquals("3000", next.getStringExtra("currentPrice"));

        // With no flow on, the submit view triggers an audit directly, and the body must carry id
        // 61 with operatetype 1.
        activity.findViewById(R.id.measure_submit_tx).performClick();
        String body = backend.server.awaitRequest("/api/FinancialGetReceive/AuditReceipt", null, 5000).bodyText();
        assertTrue(body, body.contains("\"id\":61") && body.contains("\"operatetype\":1"));
    }

    @Test
    public void receiptDetailsListTheBillFields() throws Exception {
        backend.server.answer("/api/FinancialGetReceive/GetInfo", null, read("finance", "collection_order"));
        // This screen takes billId and mBillType rather than the id and billType used by the
        // receipt screen, and reads the same GetInfo reply.
        final Activity activity = screens.open(CollectionOrderDetailsActivity.class,
                new Intent().putExtra("billId", 61).putExtra("mBillType", 1));
        BackendRule.idleUntil(() -> !text(activity, R.id.bill_code_tx).isEmpty());

        assertEquals("幸福里3栋1201", text(activity, R.id.bill_time_tx));
        assertEquals("王先生", text(activity, R.id.payee_name_tx));
        List<String> rows = detailRows(activity, R.id.details_linear);
        // Only the first row is fixed in position; account and unbilled amount are checked by
        // membership.
        assertEquals("单据日期：2024-05-06", rows.get(0));
        assertTrue(rows.toString(), rows.contains("收款账户：工行基本户"));
        assertTrue(rows.toString(), rows.contains("未开金额：¥3000"));
    }

    @Test
    public void sourcePickerHandsBackTheTickedBillsAndRefusesNone() throws Exception {
        backend.server.answer("/api/FinancialGetReceive/GetSourceBillInfo", null, read("finance", "source_bills"));
        // The picker starts with an empty preselection list and cId 9, which it must send as id
        // when requesting source bills.
        final SelectCollectionSourceDocActivity activity = screens.open(SelectCollectionSourceDocActivity.class,
                new Intent().putExtra("mData", (Serializable) new ArrayList<BillReceipt>()).putExtra("cId", 9));
        final ListView list = shownList(activity, 2);
        String asked = backend.server.lastRequest("/api/FinancialGetReceive/GetSourceBillInfo").bodyText();
        assertTrue(asked, asked.contains("\"id\":9"));
        assertEquals("设计费", rowText(list, 1, R.id.order_name));

        // Submitting with nothing ticked is refused with a toast instead of returning a result.
        activity.findViewById(R.id.save_submit_btn).performClick();
        assertEquals("请先选择源单", ShadowToast.getTextOfLatestToast());

        // Ticking the second row and submitting must finish with result code 291. The returned
        // payeeId is the String "9" built from cId, and mData holds only the ticked bill, id 8.
        list.performItemClick(null, 1, 1);
        activity.findViewById(R.id.save_submit_btn).performClick();
        assertEquals(291, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        assertEquals("9", back.getStringExtra("payeeId"));
        List<?> chosen = (List<?>) back.getSerializableExtra("mData");
        assertEquals(1, chosen.size());
        assertEquals(8, ((BillReceipt) chosen.get(0)).id);
    }

    /**
     * Opens the new-receipt form with only billType 1; it is loaded once the receipt number from
     * receipt_number is shown.
     */
    private NewCollectionOrderActivity openNewReceipt() throws Exception {
        return openForm(backend, screens, NewCollectionOrderActivity.class, new Intent().putExtra("billType", 1),
                "/api/FinancialGetReceive/GetReceiptNumber", "receipt_number", "SK-2024-031");
    }

    @Test
    public void newReceiptSendsTheProjectTheAccountAndThePickedBills() throws Exception {
        backend.server.answer("/api/FinancialGetReceive/SaveReceipt", null, read("finance", "saved"));
        final NewCollectionOrderActivity activity = openNewReceipt();
        assertEquals("新增收款单", text(activity, R.id.all_titlename));

        // Hands the form a project whose projectNameId 9 is what the save body must later carry as
        // customDetailId.
        result(activity, 355, 293, new Intent().putExtra("projectNameId", 9).putExtra("projectId", 5).putExtra("projectName", "幸福里3栋1201"));
        pickAccount(activity, "3000");
        BillReceipt bill = bill(7, 3, "收款计划", 3000);
        bill.takeReceivablePrice = "8000";
        // The bill is injected with 3000 owed out of a receivable 8000, and the account is picked
        // with the same 3000.
        pickBill(activity, bill);
        activity.findViewById(R.id.save_btn).performClick();

        String body = backend.server.awaitRequest("/api/FinancialGetReceive/SaveReceipt", null, 5000).bodyText();
        assertTrue(body, body.contains("SK-2024-031") && body.contains("收款计划"));
        // customDetailId may be written as plain JSON or inside an escaped string, so both
        // spellings pass.
        assertTrue(body, body.contains("customDetailId\\\":9") || body.contains("\"customDetailId\":9"));
    }

    @Test
    public void newReceiptIsRefusedWithoutAProjectOrAnAccount() throws Exception {
        final NewCollectionOrderActivity activity = openNewReceipt();
        // Validation checks the project before the account: the first click names the project, and
        // after a project is handed in the next names the account.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请先选择项目名称", ShadowToast.getTextOfLatestToast());
        result(activity, 355, 293, new Intent().putExtra("projectNameId", 9).putExtra("projectId", 5).putExtra("projectName", "幸福里3栋1201"));
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择收款账户", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest("/api/FinancialGetReceive/SaveReceipt"));
    }

    @Test
    public void editFormShowsTheSavedReceiptAndSavesItUnderItsId() throws Exception {
        backend.server.answer("/api/FinancialGetReceive/SaveReceipt", null, read("finance", "saved"));
        // The edit form is loaded through GetEditInfo with the collection_order_edit reply and is
        // ready once the saved receipt number shows.
        final NewCollectionOrderEditActivity activity = openForm(backend, screens, NewCollectionOrderEditActivity.class,
                new Intent().putExtra("billId", 61).putExtra("billType", 1),
                "/api/FinancialGetReceive/GetEditInfo", "collection_order_edit", "SK-2024-031");

        assertEquals("编辑收款单", text(activity, R.id.all_titlename));
        assertEquals("幸福里3栋1201", text(activity, R.id.payee_tv));
        assertEquals("工行基本户", text(activity, R.id.payment_account_tv));
        assertTrue(backend.server.lastRequest("/api/FinancialGetReceive/GetEditInfo").bodyText().contains("\"id\":61"));
        // Saving without changes must resend the loaded receipt under its id 61 with its source
        // bill type.
        activity.findViewById(R.id.save_btn).performClick();

        String body = backend.server.awaitRequest("/api/FinancialGetReceive/SaveReceipt", null, 5000).bodyText();
        // The id may be nested in an escaped JSON string, so both escaped and plain spellings are
        // accepted.
        assertTrue(body, body.contains("id\\\":61") || body.contains("\"id\":61"));
        assertTrue(body, body.contains("收款计划"));
    }
}
