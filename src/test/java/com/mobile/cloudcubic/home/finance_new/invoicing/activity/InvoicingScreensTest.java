/*
 * Drives the invoice screens for both issued and received invoices. The tests cover the list, a
 * single invoice with its attachments, the new-invoice form and the edit form, all under
 * Robolectric against the stub backend. Each test scripts endpoint replies from the finance data
 * set before opening a screen through the Screens rule. It then waits with BackendRule.idleUntil
 * for the asynchronous load before asserting on views and on recorded request bodies. The flow
 * handler is answered with no_flow wherever a screen asks it, and toasts are reset before each
 * test so validation messages come only from that test.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.photo.PhotoViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.finance_new.FinanceJson.detailRows;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.finance_new.FinanceJson.result;
import static com.mobile.cloudcubic.TestData.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoices issued and received: the list, one invoice, the new-invoice and edit forms. */
@RunWith(RobolectricTestRunner.class)
public class InvoicingScreensTest {

    /**
     * A new rule per test gives each test a fresh server with nothing scripted or recorded.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Cleared so the latest-toast assertions below cannot pick up a message from a previous test.
     */
    @Before
    public void clearToasts() {
        ShadowToast.reset();
    }

    @Test
    public void listOfABillShowsItsInvoicesAndOpensTheTappedOne() throws Exception {
        backend.server.answer("/api/Invoice/GetFilterModule", null, read("finance", "empty_list"));
        backend.server.answer("/api/Invoice/GetList", null, read("finance", "invoicing_list"));
        // billId is put as the String "61" and fromModule as an empty string; the title extra is
        // what the header must show.
        final InvoicingListNewActivity activity = screens.open(InvoicingListNewActivity.class, new Intent()
                .putExtra("billType", 1).putExtra("billId", "61").putExtra("fromModule", "").putExtra("title", "开票列表"));
        final ListView list = shownList(activity, 2);

        assertEquals("开票列表", text(activity, R.id.all_titlename));
        assertEquals("KP-0081", rowText(list, 0, R.id.order_name));
        assertEquals("已审核", rowText(list, 0, R.id.order_status));
        assertEquals("开票金额¥800", rowText(list, 1, R.id.order_type));
        String body = backend.server.lastRequest("/api/Invoice/GetList").bodyText();
        // Because the extra was a String, the list request carries billId as the quoted JSON
        // string "61", not as a number.
        assertTrue(body, body.contains("\"billId\":\"61\""));

        // Tapping position 1 opens the second row, whose id 82 and billType 2 must reach the
        // invoice screen as extras.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoicingBillingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(82, next.getIntExtra("billId", 0));
        assertEquals(2, next.getIntExtra("billType", 0));
    }

    @Test
    public void invoiceShowsItsDetailsAndHeader() throws Exception {
        backend.server.answer("/api/Invoice/GetDetail", null, read("finance", "invoicing_detail"));
        // The invoice screen also asks the flow handler, so that call is answered with no_flow.
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("finance", "no_flow"));
        final Activity activity = screens.open(InvoicingBillingActivity.class, new Intent().putExtra("billId", 81).putExtra("billType", 1));
        // Rows are added to details_linear only after the reply is parsed, so the test waits until
        // more than three exist.
        BackendRule.idleUntil(() -> detailRows(activity, R.id.details_linear).size() > 3);

        List<String> rows = detailRows(activity, R.id.details_linear);
        assertEquals("开票编号：KP-0081", rows.get(0));
        assertTrue(rows.toString(), rows.contains("本次开票金额：¥3000"));
        assertTrue(rows.toString(), rows.contains("税率：13%"));
        // Header fields such as the invoice title are placed in a separate container from the main
        // detail rows.
        assertTrue(detailRows(activity, R.id.invoice_details_linear).contains("开票抬头：王先生"));
        assertTrue(backend.server.lastRequest("/api/Invoice/GetDetail").bodyText().contains("\"id\":81"));
    }

    @Test
    public void tappedAttachmentOfAnInvoiceOpensInThePreview() throws Exception {
        // Injects one attachment by text replacement. This only works while the invoicing_detail
        // data contains exactly an empty attachList written this way; otherwise nothing is
        // replaced and the grid stays empty.
        backend.server.answer("/api/Invoice/GetDetail", null, read("finance", "invoicing_detail")
                .replace("\"attachList\":[]", "\"attachList\":[{\"path\":\"/upload/fp81.jpg\"}]"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("finance", "no_flow"));
        final Activity activity = screens.open(InvoicingBillingActivity.class, new Intent().putExtra("billId", 81).putExtra("billType", 1));
        final GridView grid = (GridView) activity.findViewById(R.id.annex_grid);
        // The grid gets its adapter only once the reply is parsed, so the test waits for it before
        // tapping.
        BackendRule.idleUntil(() -> grid.getAdapter() != null);

        grid.performItemClick(null, 0, 0);
        assertEquals(PhotoViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens NewInvoicingActivity with billType, intentType and isPaymentType all 2 and billId
     * "61". It returns only after the source code from the invoice_money reply is shown, so
     * callers start from a loaded form.
     */
    private NewInvoicingActivity openReceiptForm() throws Exception {
        backend.server.answer("/api/Invoice/GetInvoiceMoneyInfoByGathering", null, read("finance", "invoice_money"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("finance", "no_flow"));
        final NewInvoicingActivity activity = screens.open(NewInvoicingActivity.class, new Intent().putExtra("billType", 2)
                .putExtra("intentType", 2).putExtra("isPaymentType", 2).putExtra("billId", "61"));
        BackendRule.idleUntil(() -> "FK-2024-018".equals(text(activity, R.id.invoicing_source_tv)));
        return activity;
    }

    @Test
    public void receivedInvoiceForAPaymentIsSavedWithItsTypeAndCategory() throws Exception {
        // The invoice-type list and the save reply are scripted before the form opens, so later
        // clicks find answers.
        backend.server.answer("/api/Invoice/GetInvoiceType", null, read("finance", "invoice_types"));
        backend.server.answer("/api/Invoice/SaveInvoice", null, read("finance", "saved"));
        final NewInvoicingActivity activity = openReceiptForm();
        assertEquals("新增收票", text(activity, R.id.all_titlename));
        // The 2500 uninvoiced amount comes from the invoice_money reply loaded during
        // openReceiptForm.
        assertEquals("2500", text(activity, R.id.uninvoiced_amount_tv));

        ((EditText) activity.findViewById(R.id.input_invoiced_amount_ed)).setText("1200");
        // Clicking the type row shows a support-library AlertDialog. Its positive button confirms
        // the current choice, and the main looper is then idled so the chosen type is written to
        // billing_type_tv before the assertion.
        activity.findViewById(R.id.billing_type_linear).performClick();
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("增值税普票", text(activity, R.id.billing_type_tv));
        // The category handed back here carries id 3, the value the save body must later hold as
        // archiveTypeId.
        result(activity, 358, 293, new Intent().putExtra("projectId", 3).putExtra("projectName", "工程"));
        activity.findViewById(R.id.save_btn).performClick();

        BackendServer.Received sent = backend.server.awaitRequest("/api/Invoice/SaveInvoice", null, 5000);
        String body = sent.bodyText();
        assertTrue(body, body.contains("1200") && body.contains("FK-2024-018"));
        // The ids may appear either as plain JSON or inside an escaped JSON string, so both
        // spellings are accepted.
        assertTrue(body, body.contains("invoiceTypeId\\\":1") || body.contains("\"invoiceTypeId\":1"));
        assertTrue(body, body.contains("archiveTypeId\\\":3") || body.contains("\"archiveTypeId\":3"));
    }

    @Test
    public void newInvoiceIsRefusedWithoutAnAmountOrAType() throws Exception {
        final NewInvoicingActivity activity = openReceiptForm();
        activity.findViewById(R.id.save_btn).performClick();
        // Validation checks the amount first; only after it is filled does the type message
        // appear.
        assertEquals("请输入本次开票金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_invoiced_amount_ed)).setText("1200");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择开票类型", ShadowToast.getTextOfLatestToast());
        // Neither refused click may reach the save endpoint.
        assertNull(backend.server.lastRequest("/api/Invoice/SaveInvoice"));
    }

    @Test
    public void editFormShowsTheSavedInvoiceAndSavesItUnderItsId() throws Exception {
        backend.server.answer("/api/Invoice/GetEditInfo", null, read("finance", "invoicing_edit"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("finance", "no_flow"));
        backend.server.answer("/api/Invoice/SaveInvoice", null, read("finance", "saved"));
        final NewInvoicingEditActivity activity = screens.open(NewInvoicingEditActivity.class,
                new Intent().putExtra("billId", 81).putExtra("billType", 1));
        // The edit form is ready once the saved invoice number is shown, since all its fields come
        // from the GetEditInfo reply.
        BackendRule.idleUntil(() -> "KP-0081".equals(text(activity, R.id.order_number_tx)));

        assertEquals("幸福里3栋1201", text(activity, R.id.project_tv));
        assertEquals("3000", text(activity, R.id.input_invoiced_amount_ed));
        assertEquals("增值税专票", text(activity, R.id.billing_type_tv));
        ((EditText) activity.findViewById(R.id.input_invoiced_amount_ed)).setText("3200");
        activity.findViewById(R.id.save_btn).performClick();

        String body = backend.server.awaitRequest("/api/Invoice/SaveInvoice", null, 5000).bodyText();
        // The save body must hold the new 3200 amount and a projectInvoice key.
        assertTrue(body, body.contains("3200") && body.contains("projectInvoice"));
        // The edit data is fetched by the billId extra 81, sent as id in the body.
        assertTrue(backend.server.lastRequest("/api/Invoice/GetEditInfo").bodyText().contains("\"id\":81"));
    }
}
