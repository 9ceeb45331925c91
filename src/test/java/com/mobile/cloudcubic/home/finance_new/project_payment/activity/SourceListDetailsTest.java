/*
 * Tests the source-document row editors that the payment and collection order forms open. Each
 * editor is launched with the base intent from document() and shows "label：value" rows plus
 * editable amount fields. On determine_btn it validates and finishes with result code 360,
 * carrying the edited amounts and the row position. The collection editor can also write the row
 * off against prepayment through OperateYSHX and then shows what is left. The advance-collection
 * editor shows only two rows and hands back the document amount, discount and amount now.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.AdvanceCollectionSourceListDetailsActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.CollectionSourceListDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.finance_new.FinanceJson.detailRows;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The source-document rows of new payment and collection orders, opened as the order forms open them. */
@RunWith(RobolectricTestRunner.class)
public class SourceListDetailsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Base launch intent for every test; a test overrides a single extra by calling putExtra again
     * on the returned intent. Display figures are strings, while thisInputMoney and discountPrice
     * are doubles and ids and position are ints.
     */
    private static Intent document() {
        return new Intent().putExtra("title", "材料款").putExtra("name", "幸福里3栋").putExtra("paidStr", "1000")
                .putExtra("VATAmountStr", "1000").putExtra("savePrice", "200").putExtra("takeRealPrice", "300")
                .putExtra("projectId", 5).putExtra("projectName", "主材").putExtra("thisInputMoney", 800.0)
                .putExtra("discountPrice", 0.0).putExtra("remark", "首付").putExtra("position", 2)
                .putExtra("dataId", 41).putExtra("byType", 15).putExtra("cId", 9);
    }

    @Test
    public void paymentDocumentShowsItsFiguresAndHandsBackTheEditedAmounts() {
        SourceListDetailsActivity activity = Robolectric.buildActivity(SourceListDetailsActivity.class, document()).setup().get();

        // Payment rows show figures without a ¥ prefix, unlike the collection rows below;
        // savePrice 200 shows as the processing amount.
        assertEquals(Arrays.asList("业务类别：材料款", "项目地址：幸福里3栋", "单据金额：1000", "已付金额：1000", "处理中金额：200"),
                detailRows(activity, R.id.details_linear));
        assertEquals("主材", text(activity, R.id.numphone_text));
        // The double 800.0 is shown in its Java string form, "800.0".
        assertEquals("800.0", text(activity, R.id.input_confirm_ed));

        ((EditText) activity.findViewById(R.id.input_confirm_ed)).setText("650");
        ((EditText) activity.findViewById(R.id.identcode_ed)).setText("");
        activity.findViewById(R.id.determine_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(360, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("position", 0));
        assertEquals(5, result.getIntExtra("projectId", 0));
        // thisInputMoney comes back parsed from the typed text, 650.0 from "650"; position 2 and
        // projectId 5 are echoed from the launch intent, and the emptied discount field yields
        // 0.0.
        assertEquals(650.0, result.getDoubleExtra("thisInputMoney", 0), 0);
        assertEquals(0.0, result.getDoubleExtra("discountPrice", -1), 0);
        assertEquals("首付", result.getStringExtra("remark"));
    }

    @Test
    public void paymentDocumentRefusesAnEmptyItemOrAmount() {
        // An empty projectName leaves numphone_text blank, and the confirm reports that first with
        // an alert; the amount is checked only after an item is present.
        SourceListDetailsActivity activity = Robolectric.buildActivity(SourceListDetailsActivity.class,
                document().putExtra("projectName", "")).setup().get();
        activity.findViewById(R.id.determine_btn).performClick();
        assertEquals("请选择付款项目", lastAlert());

        ((TextView) activity.findViewById(R.id.numphone_text)).setText("主材");
        ((EditText) activity.findViewById(R.id.input_confirm_ed)).setText("");
        activity.findViewById(R.id.determine_btn).performClick();
        assertEquals("请输入支付金额", lastAlert());
        // A failed check leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void collectionDocumentWritesOffAgainstPrepaymentAndShowsWhatIsLeft() throws Exception {
        backend.server.answer("/api/FinancialGetReceive/OperateYSHX", null, read("finance", "write_off"));
        final CollectionSourceListDetailsActivity activity = Robolectric.buildActivity(CollectionSourceListDetailsActivity.class,
                document().putExtra("isShowYSHXBtn", 1)).setup().get();
        assertEquals(Arrays.asList("业务类别：材料款", "项目地址：幸福里3栋", "单据金额：¥1000", "未收金额：¥1000", "已收金额：¥300"),
                detailRows(activity, R.id.details_linear));
        assertTrue(activity.findViewById(R.id.prepayment_write_off_linear).isShown());

        // sendout_btn posts the write-off, and the section is hidden once the answer is handled,
        // which is what the wait relies on.
        activity.findViewById(R.id.sendout_btn).performClick();
        BackendRule.idleUntil(() -> !activity.findViewById(R.id.prepayment_write_off_linear).isShown());

        BackendServer.Received sent = backend.server.lastRequest("/api/FinancialGetReceive/OperateYSHX");
        // The body carries nav 5 and the row's dataId 41.
        assertTrue(sent.bodyText(), sent.bodyText().contains("\"nav\":5"));
        assertTrue(sent.bodyText(), sent.bodyText().contains("\"dataId\":41"));
        // After the write-off, the unreceived amount shows 700.0 and the amount field is set to
        // the same value, in double string form.
        assertTrue(detailRows(activity, R.id.details_linear).contains("未收金额：¥700.0"));
        assertEquals("700.0", text(activity, R.id.input_confirm_ed));
    }

    @Test
    public void collectionDocumentRefusesAnEmptyAmount() {
        CollectionSourceListDetailsActivity activity = Robolectric.buildActivity(CollectionSourceListDetailsActivity.class, document()).setup().get();
        ((EditText) activity.findViewById(R.id.input_confirm_ed)).setText("");
        activity.findViewById(R.id.determine_btn).performClick();
        assertEquals("请输入收款金额", lastAlert());
    }

    @Test
    public void collectionDocumentTakesAnEmptyDiscountAsNone() {
        CollectionSourceListDetailsActivity activity = Robolectric.buildActivity(CollectionSourceListDetailsActivity.class, document()).setup().get();
        ((EditText) activity.findViewById(R.id.identcode_ed)).setText("");
        // An empty discount is returned as 0.0; the default of -1 makes a missing extra fail this
        // check.
        activity.findViewById(R.id.determine_btn).performClick();
        assertEquals(360, shadowOf(activity).getResultCode());
        assertEquals(0.0, shadowOf(activity).getResultIntent().getDoubleExtra("discountPrice", -1), 0);
    }

    @Test
    public void advanceCollectionTakesAnEmptyDiscountAsNone() {
        AdvanceCollectionSourceListDetailsActivity activity = Robolectric.buildActivity(AdvanceCollectionSourceListDetailsActivity.class,
                document().putExtra("thisOrderMoney", 1000.0).putExtra("thisInputMoney", 1000.0)).setup().get();
        ((EditText) activity.findViewById(R.id.identcode_ed)).setText("");
        activity.findViewById(R.id.determine_btn).performClick();
        assertEquals(360, shadowOf(activity).getResultCode());
        assertEquals(0.0, shadowOf(activity).getResultIntent().getDoubleExtra("discountPrice", -1), 0);
    }

    @Test
    public void advanceCollectionHandsBackDocumentAmountDiscountAndAmountNow() {
        AdvanceCollectionSourceListDetailsActivity activity = Robolectric.buildActivity(AdvanceCollectionSourceListDetailsActivity.class,
                document().putExtra("thisOrderMoney", 1000.0).putExtra("discountPrice", 100.0).putExtra("thisInputMoney", 900.0)).setup().get();
        // Only the category and address rows appear; the amounts sit in editable fields instead,
        // and input_money_ed shows thisOrderMoney as "1000.0".
        assertEquals(Arrays.asList("业务类别：材料款", "项目地址：幸福里3栋"), detailRows(activity, R.id.details_linear));
        assertEquals("1000.0", text(activity, R.id.input_money_ed));

        // Confirming without edits hands back the three doubles as launched: document amount 1000,
        // discount 100 and amount now 900.
        activity.findViewById(R.id.determine_btn).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(360, shadowOf(activity).getResultCode());
        assertEquals(1000.0, result.getDoubleExtra("thisOrderMoney", 0), 0);
        assertEquals(100.0, result.getDoubleExtra("discountPrice", 0), 0);
        assertEquals(900.0, result.getDoubleExtra("thisInputMoney", 0), 0);
    }
}
