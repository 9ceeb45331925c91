/*
 * Drives the finance pickers under Robolectric against a stub backend. Each test first registers a
 * canned JSON answer on the BackendRule server, then builds the activity with the extras a calling
 * form would pass. It idles until the list adapter reaches the fixture's row count, then taps a
 * row and checks the result code and extras the picker leaves for its caller. Request contents are
 * checked through the server's last recorded body, so an assertion sees only what the screen
 * actually sent. Answers are registered before the build because the screens start their fetch
 * during setup.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.SelectInvoicingBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.SelectBillDocumentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers the finance forms open: items, invoices, tax rates and categories, branches. */
@RunWith(RobolectricTestRunner.class)
public class FinancePickersTest {

    /**
     * JUnit makes a new test instance for every test, so each test gets a fresh rule and server
     * and must register every answer it relies on.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void itemPickerListsTopAndAllItemsAndHandsBackTheTappedOne() throws Exception {
        // A null second key makes the answer match any request to this path.
        backend.server.answer("/api/CommanManage/GetSKOrFKProjectData", null, read("finance", "income_projects"));
        // The launch extras mirror a payment form: the request body is expected to carry "type":2,
        // which matches baseType rather than type, and position is only echoed back in the result.
        final SelectOrderBaseActivity activity = Robolectric.buildActivity(SelectOrderBaseActivity.class,
                new Intent().putExtra("type", 3).putExtra("baseType", 2).putExtra("position", 1)).setup().get();
        // The same answer also fills business_cost_list, the top section, which row 0 is read from
        // below; waiting on the all-items list covers both.
        BackendRule.idleUntil(() -> list(activity, R.id.gencenter_list).getAdapter().getCount() == 2);

        assertEquals("选择付款项目", text(activity, R.id.all_titlename));
        assertEquals("工程收入", rowText(list(activity, R.id.business_cost_list), 0, R.id.name_tx));
        assertEquals("主材款", rowText(list(activity, R.id.gencenter_list), 1, R.id.name_tx));
        String body = backend.server.lastRequest("/api/CommanManage/GetSKOrFKProjectData").bodyText();
        assertTrue(body, body.contains("\"type\":2"));

        // Position and id 1 select the second row, the one whose name was just checked.
        list(activity, R.id.gencenter_list).performItemClick(null, 1, 1);
        // The caller reads this result code and these extras; position equals the launch extra,
        // and the next test shows it is the launch value, not the tapped row index.
        assertEquals(293, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("position", 0));
        assertEquals(32, result.getIntExtra("projectId", 0));
        assertEquals("主材款", result.getStringExtra("projectName"));
    }

    @Test
    public void aPickInTheNestedItemScreenIsHandedBackForTheCallersRow() throws Exception {
        backend.server.answer("/api/CommanManage/GetSKOrFKProjectData", null, read("finance", "income_projects"));
        final SelectOrderBaseActivity activity = Robolectric.buildActivity(SelectOrderBaseActivity.class,
                new Intent().putExtra("type", 3).putExtra("baseType", 2).putExtra("position", 2)).setup().get();
        // The top section holds one row for this fixture, and its click_view is the target below.
        BackendRule.idleUntil(() -> list(activity, R.id.business_cost_list).getAdapter().getCount() == 1);

        // Tapping click_view on a top-section row opens a nested copy of this screen for a result
        // instead of returning, and passes the row's id 3.
        row(list(activity, R.id.business_cost_list), 0).findViewById(R.id.click_view).performClick();
        ShadowActivity.IntentForResult nested = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, nested.intent.getIntExtra("id", 0));
        // The nested screen was started without a position, so it echoes 0.
        shadowOf(activity).receiveResult(nested.intent, 293, new Intent().putExtra("position", 0)
                .putExtra("projectId", 41).putExtra("projectName", "设计分项"));
        // The outer screen forwards the nested result under the same code, but replaces the echoed
        // position 0 with its own launch value 2, so the caller updates the row it asked about;
        // projectId and projectName pass through unchanged.
        assertEquals(293, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("position", 0));
        assertEquals(41, result.getIntExtra("projectId", 0));
        assertEquals("设计分项", result.getStringExtra("projectName"));
    }

    @Test
    public void invoicePickersSendThePayeeOrProjectAndHandBackTheInvoice() throws Exception {
        // The receipt picker gets payeeId as one string "2|17" and is expected to send it whole,
        // as the body check shows.
        backend.server.answer("/api/Financial/GetInvoiceList", null, read("finance", "invoices"));
        final SelectBillReceiptActivity receipts = Robolectric.buildActivity(SelectBillReceiptActivity.class,
                new Intent().putExtra("payeeId", "2|17")).setup().get();
        BackendRule.idleUntil(() -> list(receipts, R.id.gencenter_list).getAdapter().getCount() == 1);
        assertEquals("诚信五金", rowText(list(receipts, R.id.gencenter_list), 0, R.id.name_tv));
        assertEquals("已审核", rowText(list(receipts, R.id.gencenter_list), 0, R.id.order_status));
        assertTrue(backend.server.lastRequest("/api/Financial/GetInvoiceList").bodyText().contains("2|17"));
        // Tapping the only invoice returns its id 71 as projectNameId and its code as projectName,
        // the same extra names the item picker uses.
        list(receipts, R.id.gencenter_list).performItemClick(null, 0, 0);
        assertEquals(71, shadowOf(receipts).getResultIntent().getIntExtra("projectNameId", 0));
        assertEquals("SP-0071", shadowOf(receipts).getResultIntent().getStringExtra("projectName"));

        // Second half: the invoicing document picker takes a numeric projectId and returns
        // BillingId, BillingName and the document's own projectNameId, 12 here, not the launch
        // projectId 5.
        backend.server.answer("/api/FinancialGetReceive/GetMakeInvoiceInfo", null, read("finance", "invoice_documents"));
        final SelectBillDocumentActivity documents = Robolectric.buildActivity(SelectBillDocumentActivity.class,
                new Intent().putExtra("projectId", 5)).setup().get();
        BackendRule.idleUntil(() -> list(documents, R.id.gencenter_list).getAdapter().getCount() == 1);
        assertEquals("选择开票单据", text(documents, R.id.all_titlename));
        list(documents, R.id.gencenter_list).performItemClick(null, 0, 0);
        Intent result = shadowOf(documents).getResultIntent();
        assertEquals(81, result.getIntExtra("BillingId", 0));
        assertEquals("KP-0081", result.getStringExtra("BillingName"));
        assertEquals(12, result.getIntExtra("projectNameId", 0));
    }

    @Test
    public void taxRatePickerHandsBackTheRate() throws Exception {
        backend.server.answer("/api/Invoice/GetTaxRate", null, read("finance", "tax_rates"));
        // type 1 puts SelectInvoicingBaseActivity in tax-rate mode, with its title and GetTaxRate
        // request; the next test uses type 2 for archive categories.
        final SelectInvoicingBaseActivity activity = Robolectric.buildActivity(SelectInvoicingBaseActivity.class,
                new Intent().putExtra("projectId", 5).putExtra("type", 1)).setup().get();
        BackendRule.idleUntil(() -> list(activity, R.id.gencenter_list).getAdapter().getCount() == 3);

        assertEquals("选择税率", text(activity, R.id.all_titlename));
        // Third rate chosen; only its label comes back, under projectName.
        list(activity, R.id.gencenter_list).performItemClick(null, 2, 2);
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals("13%", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void archiveCategoryIsAddedByNameAndAnEmptyNameRefused() throws Exception {
        // The category list reuses the tax_rates fixture; only its row count of three matters
        // here.
        backend.server.answer("/api/Invoice/GetArchiveCategory", null, read("finance", "tax_rates"));
        backend.server.answer("/api/Invoice/AddArchiveType", null, read("finance", "archive_added"));
        final SelectInvoicingBaseActivity activity = Robolectric.buildActivity(SelectInvoicingBaseActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        BackendRule.idleUntil(() -> list(activity, R.id.gencenter_list).getAdapter().getCount() == 3);

        // all_operation_btn opens the add dialog; confirming with the name field left empty only
        // shows the refusal toast.
        activity.findViewById(R.id.all_operation_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_off).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

        // Reopened and filled, the confirm posts AddArchiveType; the success toast appears once
        // the asynchronous answer is handled, so the test waits for it before checking the body
        // holds the typed name.
        activity.findViewById(R.id.all_operation_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_sign_name)).setText("办公用品");
        dialog.findViewById(R.id.tv_off).performClick();
        BackendRule.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.server.lastRequest("/api/Invoice/AddArchiveType").bodyText().contains("办公用品"));
    }

    @Test
    public void branchPickerShowsTheTreeAndHandsBackTheTappedBranch() throws Exception {
        // The branch picker needs no launch extras.
        backend.server.answer("/api/CommanManage/GetBranchOfficeDataList", null, read("finance", "branches"));
        final ChoseReceivingBranchActivity activity = Robolectric.buildActivity(ChoseReceivingBranchActivity.class).setup().get();
        // The adapter can still be null before the branch data arrives, so the wait checks for
        // null before counting.
        BackendRule.idleUntil(() -> list(activity, R.id.gencenter_list).getAdapter() != null
                && list(activity, R.id.gencenter_list).getAdapter().getCount() > 0);

        assertEquals("选择收款公司", text(activity, R.id.all_titlename));
        // Row 0 is the top branch; this picker returns plain "id" and "name" keys, unlike the
        // projectId and projectName keys the other pickers use.
        list(activity, R.id.gencenter_list).performItemClick(null, 0, 0);
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("id", 0));
        assertEquals("总公司", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
