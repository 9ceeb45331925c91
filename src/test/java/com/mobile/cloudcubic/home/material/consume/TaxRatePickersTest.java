/*
 * Tests two tax-rate pickers. ChoseTaxTateActivity lists rates from the public handler's
 * configlist action and returns the tapped rate's name and id with result code 5414. Its operation
 * button opens a dialog that rejects an empty value and otherwise sends the value as a new rate.
 * NewChoseTaxTateActivity loads its rates from a different path with a JSON body and returns the
 * same result code.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.labor_purchase.NewChoseTaxTateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tax-rate pickers of the consumption and the labour purchase bills. */
@RunWith(RobolectricTestRunner.class)
public class TaxRatePickersTest {

    private static final String PUBLIC = "/mobilehandle/publicHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theRatesAreListedAndATapHandsBackTheRate() throws Exception {
        backend.server.answer(PUBLIC, "configlist", read("material", "configlist"));
        final ChoseTaxTateActivity activity = Robolectric.buildActivity(ChoseTaxTateActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        // The canned configlist holds two rates; taps are made only after both rows exist.
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 2);

        assertEquals("选择税率", text(activity, R.id.all_titlename));
        assertEquals("12", backend.server.lastRequest(PUBLIC, "configlist").param("projectId"));
        assertEquals("9%", rowText(list(activity, R.id.gencenter_list), 1, R.id.name_tx));
        // Position 1 is the second rate, "9%" with id 2, and a tap finishes the picker with that
        // rate.
        list(activity, R.id.gencenter_list).performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(5414, shadowOf(activity).getResultCode());
        assertEquals("9%", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("id", 0));
    }

    @Test
    public void aNewRateNeedsAValueAndIsSaved() throws Exception {
        backend.server.answer(PUBLIC, "configlist", read("material", "configlist"));
        backend.server.answer(PUBLIC, "addcommonconfig", "{\"status\":200,\"msg\":\"添加成功\"}");
        final ChoseTaxTateActivity activity = Robolectric.buildActivity(ChoseTaxTateActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 2);

        activity.findViewById(R.id.all_operation_btn).performClick();
        // getLatestDialog returns the add-rate dialog the operation button just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        // An empty value stops at a toast.
        assertEquals("请输入税率", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.material_tax_rate)).setText("6");
        dialog.findViewById(R.id.btn_pos).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(PUBLIC, "addcommonconfig") != null);
        // The typed value is sent as the form field name.
        assertEquals("6", backend.server.lastRequest(PUBLIC, "addcommonconfig").form.get("name"));
        // The success toast text matches the msg field of the canned answer.
        BackendRule.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLabourPurchaseRatesComeFromTheNewBackEnd() throws Exception {
        // This answer is registered with a null action and later looked up by path alone; the
        // canned JSON holds one rate, "13%" with id 5.
        backend.server.answer("/api/CommanManage/GetConlist", null, "{\"status\":200,\"data\":[{\"id\":5,\"name\":\"13%\"}]}");
        final NewChoseTaxTateActivity activity = Robolectric.buildActivity(NewChoseTaxTateActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 1);

        String body = backend.server.lastRequest("/api/CommanManage/GetConlist").bodyText();
        // The request body is passed as the assertion message so a failure shows what was sent; it
        // must carry type 22 and the project id.
        assertTrue(body, body.contains("\"type\":22") && body.contains("\"projectId\":12"));
        list(activity, R.id.gencenter_list).performItemClick(null, 0, 0);
        assertEquals(5414, shadowOf(activity).getResultCode());
        assertEquals("13%", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
