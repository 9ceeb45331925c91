/*
 * Exercises the design part's form screens against a stub back end: a new and an edited letter of
 * intent, an activity's detail, a delay request, a budget edit and the template picker. Each test
 * registers canned answers for a handler path and action, then builds the activity with the extras
 * it reads. It then either checks the toast a local check raises before any request, or waits with
 * idleUntil for the recorded request and compares its query parameters and form fields. Local
 * checks run in a fixed order, so the tests fill one field at a time to reach each next message.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.CreatedLetterOfIntentActivity;
import com.mobile.cloudcubic.home.design.details.EditBudgetActivity;
import com.mobile.cloudcubic.home.design.details.EditLetterOfIntentActivity;
import com.mobile.cloudcubic.home.design.details.ProgressChoiseDesignTemplateActivity;
import com.mobile.cloudcubic.home.design.details.ProgressExtensionRequestActivity;
import com.mobile.cloudcubic.home.design.details.TopayForEventDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The letter of intent, budget, delay and template screens of the design part. */
@RunWith(RobolectricTestRunner.class)
public class DesignFormsTest {

    /**
     * Each handler path serves several actions, and each test picks the action whose answer it
     * needs.
     */
    private static final String LETTER = "/mobileHandle/designphase/letterInfoHandle.ashx";
    private static final String BUDGET = "/mobileHandle/designphase/proposedBookInfoHandle.ashx";
    private static final String DELAY = "/mobileHandle/designphase/designSchemeDelayHandle.ashx";
    private static final String TEMPLATE = "/mobileHandle/designphase/scheduleTemplateHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void newLetterNeedsItsDepositAndDayThenSendsTheForm() throws Exception {
        backend.server.answer(LETTER, "addv1", read("design", "ok"));
        CreatedLetterOfIntentActivity activity = Robolectric.buildActivity(CreatedLetterOfIntentActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        // Nothing is filled yet, so the first check, the receivable deposit, is the one reported.
        activity.findViewById(R.id.letter_save_btn).performClick();
        assertEquals("请输入应收定金", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.letter_receivable_edit)).setText("5000");
        activity.findViewById(R.id.letter_save_btn).performClick();
        // Once the deposit is filled, the check moves on to the collection date.
        assertEquals("请选择收款日期", ShadowToast.getTextOfLatestToast());
        // Failed local checks send nothing, so no addv1 request has been recorded yet.
        assertNull(backend.server.lastRequest(LETTER, "addv1"));

        ((TextView) activity.findViewById(R.id.letter_date_tx)).setText("2024-04-20");
        ((EditText) activity.findViewById(R.id.letter_memo_edit)).setText("现金支付");
        // The date is set straight on its TextView, skipping the picker. With all fields filled,
        // the form is posted: the project id goes in the query and the fields in the form body,
        // and success is shown as an alert rather than a toast.
        activity.findViewById(R.id.letter_save_btn).performClick();
        BackendRule.idleUntil(() -> lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(LETTER, "addv1");
        assertEquals("12", sent.param("projectid"));
        assertEquals("5000", sent.form.get("receivableDeposit"));
        assertEquals("2024-04-20", sent.form.get("dateOfReceipt"));
        assertEquals("现金支付", sent.form.get("memo"));
        assertEquals("保存成功", lastAlert());
    }

    @Test
    public void editedLetterIsFilledFromItsDetailAndSavedToEditv1() throws Exception {
        // The edit screen first loads detailv1 to fill itself and later saves to editv1, so both
        // answers are registered before setup.
        backend.server.answer(LETTER, "detailv1", read("design", "letter_detail"));
        backend.server.answer(LETTER, "editv1", read("design", "ok"));
        EditLetterOfIntentActivity activity = Robolectric.buildActivity(EditLetterOfIntentActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 55).putExtra("type", 1)).setup().get();
        final TextView date = (TextView) activity.findViewById(R.id.letter_date_tx);
        // Waits until the date from the detail is shown, which means the whole form has been
        // filled.
        BackendRule.idleUntil(() -> "2024-04-20".equals(date.getText().toString()));
        // The real price of 3000 comes from the detail; the receivable deposit of 5000 checked
        // below is never typed, so it must also be taken from the loaded detail.
        assertEquals("3000", ((EditText) activity.findViewById(R.id.letter_realprice_edit)).getText().toString());

        activity.findViewById(R.id.letter_save_btn).performClick();
        // Saving is asynchronous, so the test waits for the editv1 request instead of a finished
        // screen or an alert.
        BackendRule.idleUntil(() -> backend.server.lastRequest(LETTER, "editv1") != null);
        BackendServer.Received sent = backend.server.lastRequest(LETTER, "editv1");
        assertEquals("55", sent.param("id"));
        assertEquals("5000", sent.form.get("receivableDeposit"));
    }

    @Test
    public void activityDetailsShowNameTimeAndContent() throws Exception {
        // The activity detail is fetched from the client handler, with id 9 taken from the intent.
        backend.server.answer("/mobileHandle/client/myclientadd.ashx", "projectactivitydetail", read("design", "activity_detail"));
        TopayForEventDetailsActivity activity = Robolectric.buildActivity(TopayForEventDetailsActivity.class,
                new Intent().putExtra("id", 9)).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.event_name_tx);
        BackendRule.idleUntil(() -> "国庆特惠".equals(name.getText().toString()));
        // The start and end dates are joined with 至 into a single line.
        assertEquals("2024-10-01 至 2024-10-07", ((TextView) activity.findViewById(R.id.event_time_tx)).getText().toString());
        assertEquals("定金翻倍", ((TextView) activity.findViewById(R.id.event_content_tx)).getText().toString());
    }

    @Test
    public void delayRequestNeedsDaysAndReasonThenSendsThemForTheItem() throws Exception {
        backend.server.answer(DELAY, "add", read("design", "ok"));
        ProgressExtensionRequestActivity activity = Robolectric.buildActivity(ProgressExtensionRequestActivity.class,
                new Intent().putExtra("cspId", 301).putExtra("projectId", 12)).setup().get();
        ((TextView) activity.findViewById(R.id.delay_begin_tx)).setText("2024-06-10");
        activity.findViewById(R.id.delay_submit_btn).performClick();
        assertEquals("请输入延期天数", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.delay_days_edit)).setText("3");
        activity.findViewById(R.id.delay_submit_btn).performClick();
        assertEquals("请输入延期原因", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.delay_remark_edit)).setText("客户出差");
        activity.findViewById(R.id.delay_submit_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(DELAY, "add") != null);
        BackendServer.Received sent = backend.server.lastRequest(DELAY, "add");
        // The intent's cspId 301 is sent as designschemeitem, while the days and the reason go in
        // the form body.
        assertEquals("301", sent.param("designschemeitem"));
        assertEquals("3", sent.form.get("days"));
        assertEquals("客户出差", sent.form.get("remark"));
    }

    @Test
    public void budgetEditIsFilledFromTheDetailAndSubmitted() throws Exception {
        backend.server.answer(BUDGET, "detail", read("design", "budget_detail"));
        backend.server.answer(BUDGET, "edit", read("design", "ok"));
        EditBudgetActivity activity = Robolectric.buildActivity(EditBudgetActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 17)).setup().get();
        final EditText name = (EditText) activity.findViewById(R.id.budget_edit);
        // Waits until the title from the budget detail is in the edit field before saving.
        BackendRule.idleUntil(() -> "主卧预算".equals(name.getText().toString()));

        activity.findViewById(R.id.contractsave_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(BUDGET, "edit") != null);
        BackendServer.Received sent = backend.server.lastRequest(BUDGET, "edit");
        // The save button sends submittype 1, and the title and remark come from the loaded
        // detail, since nothing is typed.
        assertEquals("1", sent.param("submittype"));
        assertEquals("主卧预算", sent.form.get("title"));
        assertEquals("含软装", sent.form.get("remark"));
    }

    @Test
    public void templateIsChosenThenUsedForTheProject() throws Exception {
        backend.server.answer(TEMPLATE, "list", read("design", "templates"));
        backend.server.answer("/mobileHandle/designphase/designSchemeHandle.ashx", "usetemplate", read("design", "ok"));
        ProgressChoiseDesignTemplateActivity activity = Robolectric.buildActivity(ProgressChoiseDesignTemplateActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Waits until both templates are listed, so the row text and the tap below act on loaded
        // rows.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("量房、平面、效果图", rowText(list, 0, R.id.remark_chosetemplate_item));

        activity.findViewById(R.id.check_template_btn).performClick();
        // With no row selected, the button only shows a toast and sends nothing.
        assertEquals("请选择一个模板", ShadowToast.getTextOfLatestToast());
        // Tapping row position 1 selects it; the templateid sent is 4, so it is that template's id
        // from the answer and not the row index.
        list.performItemClick(list.getChildAt(1), 1, 1);
        activity.findViewById(R.id.check_template_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest("/mobileHandle/designphase/designSchemeHandle.ashx", "usetemplate") != null);
        BackendServer.Received sent = backend.server.lastRequest("/mobileHandle/designphase/designSchemeHandle.ashx", "usetemplate");
        assertEquals("4", sent.form.get("templateid"));
        assertEquals("12", sent.param("projectid"));
    }
}
