/*
 * Checks the deposit detail, charge-back and budget screens of a design project against a stub
 * backend. The Screens rule opens each activity, BackendRule serves canned replies per handler and
 * action, and each test waits with idleUntil for the reply to reach the views. Form screens are
 * driven through their validation in order: each step checks a toast and, by getting null from
 * lastRequest, confirms that nothing was sent. Only a complete form posts, and success is observed
 * through lastAlert. Detail screens are checked by the request they made on opening and by what a
 * tap on an action starts or sends.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A project's deposit, its charge-back, and its budgets (预算书). */
@RunWith(RobolectricTestRunner.class)
public class DesignMoneyScreensTest {

    /**
     * Handler for the deposit detail, submit and charge-back requests.
     */
    static final String LETTER = "/mobileHandle/designphase/letterInfoHandle.ashx";
    /**
     * Handler for the budget add, detail and submit requests.
     */
    static final String BUDGET = "/mobileHandle/designphase/proposedBookInfoHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Screens opens the activities for these tests; open(class, intent) returns the created
     * activity.
     */
    @Rule
    public Screens screens = new Screens();

    @Test
    public void depositDetailShowsTheMoneySubmitsItAndOffersTheManagerAChargeBack() throws Exception {
        // Both answers are registered up front: the detail is loaded on opening, while the submit
        // comes only after the tap further down.
        backend.server.answer(LETTER, "detailv1", read("design", "topayfor"));
        backend.server.answer(LETTER, "submitv1", read("design", "saved"));
        final ToPayForDetailsActivity activity = screens.open(ToPayForDetailsActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("id", 33).putExtra("type", 1));
        // The title 王先生的意向金 from the topayfor fixture marks the bound reply; amounts are shown
        // with a ￥ prefix, and the status has a space on each side.
        BackendRule.idleUntil(() -> "王先生的意向金".equals(text(activity, R.id.topayfor_title_tx)));
        assertEquals("33", backend.server.lastRequest(LETTER, "detailv1").param("id"));
        assertEquals("￥5000", text(activity, R.id.receivable_money));
        assertEquals("￥3000", text(activity, R.id.paid_money));
        assertEquals(" 未提交 ", text(activity, R.id.topayfor_info));
        assertEquals("先付一半", text(activity, R.id.topayfor_content));

        // The charge-back link starts ChargeBackActivity with the record's id 33 and the incoming
        // type 1.
        activity.findViewById(R.id.topayfor_chargeback_tx).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(33, next.getIntExtra("id", 0));
        assertEquals(1, next.getIntExtra("type", 0));

        activity.findViewById(R.id.topayfor_submit_tx).performClick();
        // The submit answers asynchronously, so awaitRequest waits for it with a 5000 timeout
        // instead of reading lastRequest at once; the request carries the record id and the
        // project id 7 from the intent.
        BackendServer.Received sent = backend.server.awaitRequest(LETTER, "submitv1", 5000);
        assertEquals("33", sent.param("id"));
        assertEquals("7", sent.param("projectid"));
    }

    @Test
    public void depositDetailShowsTheOpinionsOfItsRecord() throws Exception {
        // The fixture is patched by replacing its empty rows array with one followed by a single
        // dataLogRows entry. This works only if the fixture contains "rows":[] verbatim; otherwise
        // the reply is unchanged and no opinion appears.
        backend.server.answer(LETTER, "detailv1", read("design", "topayfor").replace("\"rows\":[]",
                "\"rows\":[],\"dataLogRows\":[{\"actionUserName\":\"李经理\",\"actionUserTime\":\"2026-10-06\",\"description\":\"金额不对\"}]"));
        final ToPayForDetailsActivity activity = screens.open(ToPayForDetailsActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("id", 33).putExtra("type", 1));
        BackendRule.idleUntil(() -> "王先生的意向金".equals(text(activity, R.id.topayfor_title_tx)));
        // One log entry is enough to show the reject block and give its list one row, whose
        // content is the entry's description.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topayfor_reject_rela).getVisibility());
        ListView opinions = (ListView) activity.findViewById(R.id.topayfor_reject_list);
        assertEquals(1, opinions.getAdapter().getCount());
        assertEquals("金额不对", text(row(opinions, 0), R.id.opinion_content_tx));
    }

    @Test
    public void chargeBackNeedsAnAmountAndADateThenSendsThem() throws Exception {
        backend.server.answer(LETTER, "addreturninfo", read("design", "saved"));
        // isChonseDJTDFlow 0 goes with the process row being hidden, as the next assertion shows.
        ChargeBackActivity activity = screens.open(ChargeBackActivity.class, new Intent().putExtra("id", 33)
                .putExtra("type", 1).putExtra("isChonseDJTDFlow", 0).putExtra("projectId", 7));
        assertEquals(View.GONE, activity.findViewById(R.id.check_process_rela).getVisibility());
        // Validation runs in a fixed order (amount missing, then amount 0, then date missing), and
        // each step stops at its own toast.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("退单金额不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.down_payment)).setText("0");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // An amount of 0 is refused like an empty one, but with a different message.
        assertEquals("请输入退单金额", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.down_payment)).setText("2000");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请选择退单日期", ShadowToast.getTextOfLatestToast());
        // None of the three refused taps reached the server.
        assertNull(backend.server.lastRequest(LETTER, "addreturninfo"));

        ((TextView) activity.findViewById(R.id.check_time)).setText("2026-12-3");
        ((EditText) activity.findViewById(R.id.input_letterocontent)).setText("客户不装了");
        // The date was written straight into check_time without using the picker, and the request
        // carries that text as it stands.
        activity.findViewById(R.id.all_operation_btn).performClick();
        // Success is shown as an alert reading 保存成功, which lastAlert returns once the reply is
        // handled.
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(LETTER, "addreturninfo");
        assertEquals("33", sent.param("id"));
        // As on the revoke screen, type is sent as 0 although the intent gave 1; money, date and
        // remark go in the form body.
        assertEquals("0", sent.param("type"));
        assertEquals("2000", sent.form.get("money"));
        assertEquals("2026-12-3", sent.form.get("date"));
        assertEquals("客户不装了", sent.form.get("remark"));
    }

    @Test
    public void newBudgetNeedsItsNameThenIsSubmitted() throws Exception {
        backend.server.answer(BUDGET, "add", read("design", "saved"));
        CreatedBudgetActivity activity = screens.open(CreatedBudgetActivity.class, new Intent().putExtra("projectId", 7));
        // Saving with no name gives the toast, and no add request is sent.
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("预算名称不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(BUDGET, "add"));

        ((EditText) activity.findViewById(R.id.budget_edit)).setText("客厅预算");
        ((EditText) activity.findViewById(R.id.input_budgetcontent)).setText("不含家电");
        activity.findViewById(R.id.contractsave_btn).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(BUDGET, "add");
        // projectid comes from the intent and submittype is 1 for this save, while title and
        // remark travel in the form body.
        assertEquals("7", sent.param("projectid"));
        assertEquals("1", sent.param("submittype"));
        assertEquals("客厅预算", sent.form.get("title"));
        assertEquals("不含家电", sent.form.get("remark"));
    }

    @Test
    public void budgetDetailShowsTheBudgetAndSubmitsItForReview() throws Exception {
        // The budget fixture supplies the name 主卧预算, the status 未审核 and the remark 含软装.
        backend.server.answer(BUDGET, "detail", read("design", "budget"));
        backend.server.answer(BUDGET, "submit", read("design", "saved"));
        final BudgetDetailsActivity activity = screens.open(BudgetDetailsActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("id", 17));
        BackendRule.idleUntil(() -> "主卧预算".equals(text(activity, R.id.budget_name)));
        assertEquals("17", backend.server.lastRequest(BUDGET, "detail").param("id"));
        assertEquals(" 未审核 ", text(activity, R.id.measure_info));
        assertEquals("含软装", text(activity, R.id.measure_content));
        // An unreviewed budget offers 审核 on its examine button.
        assertEquals("审核", text(activity, R.id.budget_examine_tx));

        // The tap goes to budget_examine_linear, not to the text view checked above, and the
        // submit request is awaited rather than read at once.
        activity.findViewById(R.id.budget_examine_linear).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(BUDGET, "submit", 5000);
        assertEquals("17", sent.param("id"));
        assertEquals("7", sent.param("projectid"));
    }
}
