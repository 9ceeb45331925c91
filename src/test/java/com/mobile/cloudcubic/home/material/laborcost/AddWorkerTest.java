/*
 * Exercises AddWorkerActivity on its own. Fields are typed through the type helper, and the action
 * button validates them in a fixed order. Only when all checks pass does it post an addworker form
 * to the stub backend. A 200 reply shows its msg as a toast and closes the screen; a 500 reply
 * shows its msg as an alert and leaves the form open.
 */
package com.mobile.cloudcubic.home.material.laborcost;

import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.staff.worker.AddWorkerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 添加工人, as the worker picker and the labour-cost form open it. */
@RunWith(RobolectricTestRunner.class)
public class AddWorkerTest {

    /**
     * Handler for the addworker action; its replies here are inline JSON with status and msg
     * rather than fixtures.
     */
    private static final String WORKERS = "/mobileHandle/myproject/workPersonHourHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Writes straight into one of the screen's EditTexts by view id.
     */
    private static void type(AddWorkerActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void aWorkerIsSavedWithNameMobileAndBank() throws Exception {
        backend.server.answer(WORKERS, "addworker", "{\"status\":200,\"msg\":\"添加成功\"}");
        final AddWorkerActivity activity = Robolectric.buildActivity(AddWorkerActivity.class).setup().get();
        assertEquals("添加工人", text(activity, R.id.all_titlename));
        type(activity, R.id.name_edit, "陈师傅");
        type(activity, R.id.input_edit, "13800138000");
        type(activity, R.id.tv_bank_name, "建设银行");
        type(activity, R.id.tv_bank_account, "6217000011112222");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The screen closing is the success signal; the recorded form and the toast are checked
        // afterwards.
        BackendRule.idleUntil(activity::isFinishing);

        BackendServer.Received sent = backend.server.lastRequest(WORKERS, "addworker");
        // Values arrive as form fields, not query parameters.
        assertEquals("陈师傅", sent.form.get("name"));
        assertEquals("13800138000", sent.form.get("mobile"));
        assertEquals("建设银行", sent.form.get("bankName"));
        assertEquals("6217000011112222", sent.form.get("bankAccount"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorkerNeedsANameAndAMobileNumber() {
        AddWorkerActivity activity = Robolectric.buildActivity(AddWorkerActivity.class).setup().get();
        // Checks run in order (name present, mobile present, mobile format), so each press reports
        // only the first failing one.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入工人姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.name_edit, "陈师傅");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Five digits pass the presence check but fail the format check.
        type(activity, R.id.input_edit, "12345");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // No press got past validation, so no request was made at all.
        assertTrue(backend.server.requests().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedWorkerKeepsTheFormOpen() throws Exception {
        // A 500 status whose msg reports the mobile number already exists.
        backend.server.answer(WORKERS, "addworker", "{\"status\":500,\"msg\":\"该手机号已存在\"}");
        final AddWorkerActivity activity = Robolectric.buildActivity(AddWorkerActivity.class).setup().get();
        type(activity, R.id.name_edit, "陈师傅");
        type(activity, R.id.input_edit, "13800138000");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The refusal text comes back through lastAlert, not through the toast used on success.
        BackendRule.idleUntil(() -> "该手机号已存在".equals(lastAlert()));
        assertFalse(activity.isFinishing());
    }
}
