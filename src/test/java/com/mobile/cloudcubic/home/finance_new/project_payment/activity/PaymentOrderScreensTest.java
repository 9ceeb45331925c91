/*
 * Covers the project-payment flow: the list, one payment with its documents and audit, the
 * read-only details, the source-document picker, and the new and edit forms. Each test registers
 * canned answers on the stub server and opens the screen through MatJson.Screens. It then waits
 * with shownList or with idleUntil on a field that the answer fills. The form tests set the payee,
 * account and bills through FinanceJson helpers rather than through the picker screens. They then
 * read the posted body back from the server.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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

/** Project payments: the list, one payment, its details, the source picker and the new and edit forms. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOrderScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Clears recorded toasts, so the toast assertions see only toasts raised in the current test.
     */
    @Before
    public void clearToasts() {
        ShadowToast.reset();
    }

    @Test
    public void listShowsThePaymentsAndOpensARequestAsBillType2() throws Exception {
        // Both the filter answer and the list answer are registered before the screen opens.
        backend.server.answer("/api/Financial/GetPaidMoreScreen", null, read("finance", "paid_screen"));
        backend.server.answer("/api/Financial/GetPaidList", null, read("finance", "paid_list"));
        final ProjectPaymentListNewActivity activity = screens.open(ProjectPaymentListNewActivity.class, new Intent());
        final ListView list = shownList(activity, 2);

        assertEquals("FK-2024-018", rowText(list, 0, R.id.order_name));
        // order_type joins the amount paid this time and the amount due into one line.
        assertEquals("本次付款¥2500/应付金额¥6000", rowText(list, 0, R.id.order_type));
        assertEquals("顺达建材", rowText(list, 1, R.id.payee_name));

        // Tapping the second row opens PaymentOrderActivity with that payment's id 72 and billType
        // 2.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(72, next.getIntExtra("id", 0));
        assertEquals(2, next.getIntExtra("billType", 0));
    }

    @Test
    public void paymentShowsItsDocumentsAndIsAuditedWhenNoFlowIsOn() throws Exception {
        backend.server.answer("/api/Financial/GetPaidDetailItem", null, read("finance", "paid_detail_item"));
        // Giving checkischonse as the second key means only that action on projectChange.ashx gets
        // the no_flow answer. With no approval flow on, the submit button shows the
        // immediate-audit label, which the wait below watches for.
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("finance", "no_flow"));
        backend.server.answer("/api/Financial/PostAudit", null, read("finance", "saved"));
        final PaymentOrderActivity activity = screens.open(PaymentOrderActivity.class,
                new Intent().putExtra("id", 71).putExtra("billType", 1));
        BackendRule.idleUntil(() -> "立即审核".equals(text(activity, R.id.measure_submit_tx)));

        assertEquals("FK-2024-018", text(activity, R.id.bill_code_tx));
        assertEquals("诚信五金", text(activity, R.id.payee_name_tx));
        assertTrue(backend.server.lastRequest("/api/Financial/GetPaidDetailItem").bodyText().contains("\"id\":71"));
        ListView docs = (ListView) activity.findViewById(R.id.gencenter_list);
        assertEquals(1, docs.getAdapter().getCount());
        // Tapping a document opens its detail screen with the document's own id 31 as billId, not
        // the payment id 71.
        docs.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentOrderBillDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(31, next.getIntExtra("billId", 0));

        activity.findViewById(R.id.measure_submit_tx).performClick();
        // The click posts the audit asynchronously, so awaitRequest blocks for up to 5000 ms until
        // the request arrives.
        String body = backend.server.awaitRequest("/api/Financial/PostAudit", null, 5000).bodyText();
        assertTrue(body, body.contains("\"id\":71"));
    }

    @Test
    public void paymentDetailsListTheFieldsTheServerFilled() throws Exception {
        backend.server.answer("/api/Financial/GetPaidDetail", null, read("finance", "paid_detail"));
        final Activity activity = screens.open(PaymentOrderDetailsActivity.class,
                new Intent().putExtra("billId", 71).putExtra("mBillType", 1));
        // bill_code_tx becomes non-empty only once the answer is bound.
        BackendRule.idleUntil(() -> !text(activity, R.id.bill_code_tx).isEmpty());

        assertEquals("2024-05-08", text(activity, R.id.bill_time_tx));
        assertEquals("3500", text(activity, R.id.cumulative_payment_tx));
        List<String> rows = detailRows(activity, R.id.details_linear);
        assertEquals("创建人：张会计", rows.get(0));
        assertTrue(rows.toString(), rows.contains("单据状态：待提交"));
        assertTrue(rows.toString(), rows.contains("账号：6222001"));
        assertTrue(rows.toString(), rows.contains("备注：尾款"));
        // A field left unfilled gets no row at all, so there is no auditor row here.
        assertTrue(rows.toString(), !rows.toString().contains("审核人："));
        assertTrue(backend.server.lastRequest("/api/Financial/GetPaidDetail").bodyText().contains("\"id\":71"));
    }

    @Test
    public void sourcePickerSendsThePayeeAndHandsBackTheTickedBills() throws Exception {
        // The filter endpoint reuses the paid_screen fixture.
        backend.server.answer("/api/CommanManage/GetFilter", null, read("finance", "paid_screen"));
        backend.server.answer("/api/Financial/GetSourceBillInfo", null, read("finance", "pay_source_bills"));
        final SelectSourceDocActivity activity = screens.open(SelectSourceDocActivity.class, new Intent().putExtra("payeeId", "2|17"));
        final ListView list = shownList(activity, 2);
        String asked = backend.server.lastRequest("/api/Financial/GetSourceBillInfo").bodyText();
        assertTrue(asked, asked.contains("2|17"));

        // Submitting with nothing ticked is refused with a toast.
        activity.findViewById(R.id.save_submit_btn).performClick();
        assertEquals("请先选择源单", ShadowToast.getTextOfLatestToast());

        // A tap only ticks the row; the bills are handed back by the submit button.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.save_submit_btn).performClick();
        assertEquals(291, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        // The returned payeeId is only the part after the bar, "17" from "2|17", while the request
        // carried the whole string.
        assertEquals("17", back.getStringExtra("payeeId"));
        assertEquals("诚信五金", back.getStringExtra("payeeName"));
        List<?> chosen = (List<?>) back.getSerializableExtra("mData");
        assertEquals(1, chosen.size());
        assertEquals("材料款", ((BillReceipt) chosen.get(0)).title);
    }

    /**
     * Shared by the two new-payment tests: opens the form with billType 1 and has openForm answer
     * GetCode with the bill_code fixture.
     */
    private NewPaymentOrderActivity openNewPayment() throws Exception {
        return openForm(backend, screens, NewPaymentOrderActivity.class, new Intent().putExtra("billType", 1),
                "/api/CommanManage/GetCode", "bill_code", "FK-2024-077");
    }

    @Test
    public void newPaymentSendsThePayeeTheAccountAndThePickedBills() throws Exception {
        backend.server.answer("/api/Financial/PostAddPaid", null, read("finance", "saved"));
        final NewPaymentOrderActivity activity = openNewPayment();
        assertEquals("新增付款单", text(activity, R.id.all_titlename));

        // Request code 10001 with result code 256 delivers the payee choice to the form as addId
        // "2|17" and addName.
        result(activity, 10001, 256, new Intent().putExtra("addId", "2|17").putExtra("addName", "诚信五金"));
        pickAccount(activity, "2500");
        pickBill(activity, bill(31, 2, "材料款", 2500));
        activity.findViewById(R.id.save_btn).performClick();

        // The body must carry the payee string whole, the bill title and the account id 4.
        String body = backend.server.awaitRequest("/api/Financial/PostAddPaid", null, 5000).bodyText();
        assertTrue(body, body.contains("2|17") && body.contains("材料款"));
        assertTrue(body, body.contains("\"acctId\":4"));
    }

    @Test
    public void newPaymentIsRefusedWithoutAPayeeOrAnAccount() throws Exception {
        final NewPaymentOrderActivity activity = openNewPayment();
        // The payee is validated before the account, so each missing field is reported on its own,
        // and neither refused save posts anything.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择收款人", ShadowToast.getTextOfLatestToast());
        result(activity, 10001, 256, new Intent().putExtra("addId", "2|17").putExtra("addName", "诚信五金"));
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择付款账户", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest("/api/Financial/PostAddPaid"));
    }

    @Test
    public void editFormShowsTheSavedPaymentAndSavesItUnderItsId() throws Exception {
        backend.server.answer("/api/Financial/PostEditPaid", null, read("finance", "saved"));
        // Here openForm answers GetEditInfo with the paid_edit fixture, so the form starts filled
        // with the saved payee and account.
        final NewPaymentOrderEditActivity activity = openForm(backend, screens, NewPaymentOrderEditActivity.class,
                new Intent().putExtra("billId", 71).putExtra("billType", 1),
                "/api/Financial/GetEditInfo", "paid_edit", "FK-2024-018");

        assertEquals("诚信五金", text(activity, R.id.payee_tv));
        assertEquals("工行基本户", text(activity, R.id.payment_account_tv));
        assertTrue(backend.server.lastRequest("/api/Financial/GetEditInfo").bodyText().contains("\"id\":71"));
        // Waits for the flow-check request before saving, so the save runs after the form's load
        // requests have gone out.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse") != null);
        activity.findViewById(R.id.save_btn).performClick();

        String body = backend.server.awaitRequest("/api/Financial/PostEditPaid", null, 5000).bodyText();
        // The id may arrive as plain JSON or inside a JSON string with escaped quotes, so either
        // form is accepted.
        assertTrue(body, body.contains("id\\\":71") || body.contains("\"id\":71"));
        assertTrue(body, body.contains("2|17") && body.contains("材料款"));
    }
}
