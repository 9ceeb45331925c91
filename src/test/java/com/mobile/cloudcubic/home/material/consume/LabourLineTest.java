/*
 * Exercises AddOrEditMachineActivity in the two modes the consumption bills use, chosen by the
 * type extra. Type 3 loads a saved line by orderId from the LABOUR handler and shows it read-only.
 * Type 2 with isAdd loads the labour item by machieid, prefills quantity and remark from the
 * extras, and rejects a zero quantity. On a valid quantity it finishes with result code 25426,
 * handing back position, count, remark and workId.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One labour line (工料机) as the consumption bills open it: a saved line, and a line being written. */
@RunWith(RobolectricTestRunner.class)
public class LabourLineTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aSavedLineOfABillIsShownReadOnly() throws Exception {
        backend.server.answer("/newmobilehandle/LaborExpendHandler.ashx", "detailsinfo", read("material", "consume_line"));
        final AddOrEditMachineActivity activity = Robolectric.buildActivity(AddOrEditMachineActivity.class,
                new Intent().putExtra("type", 3).putExtra("orderId", 61).putExtra("projectId", 12)
                        .putExtra("state", 0).putExtra("labourDetailId", 9)).setup().get();
        BackendRule.idleUntil(() -> "瓦工贴砖".equals(text(activity, R.id.name_material_details)));

        // In read-only mode the orderId extra 61, not labourDetailId, is sent as id.
        assertEquals("61", backend.server.lastRequest("/newmobilehandle/LaborExpendHandler.ashx", "detailsinfo").param("id"));
        assertEquals("瓦工", text(activity, R.id.category_material_details));
        assertEquals("45.00", text(activity, R.id.sale_price_material_details));
        assertEquals("36", text(activity, R.id.number_material_details_et));
        assertEquals("陈师傅", text(activity, R.id.tv_worker));
        // The quantity field is disabled, so the saved line cannot be changed here.
        assertFalse(activity.findViewById(R.id.number_material_details_et).isEnabled());
    }

    @Test
    public void aLineBeingWrittenGivesBackItsQuantityAndRemark() throws Exception {
        // The same canned line answers a different handler and action in this mode.
        backend.server.answer("/newmobilehandle/newRequestOrder.ashx", "quotadetail", read("material", "consume_line"));
        final AddOrEditMachineActivity activity = Robolectric.buildActivity(AddOrEditMachineActivity.class,
                new Intent().putExtra("type", 2).putExtra("orderId", 1).putExtra("projectId", 12).putExtra("isAdd", 1)
                        .putExtra("createPurchase", 1).putExtra("workId", "77").putExtra("workName", "陈师傅")
                        .putExtra("machieid", 8).putExtra("count", 2.0).putExtra("remark", "")).setup().get();
        BackendRule.idleUntil(() -> "瓦工贴砖".equals(text(activity, R.id.name_material_details)));
        assertEquals("8", backend.server.lastRequest("/newmobilehandle/newRequestOrder.ashx", "quotadetail").param("id"));
        // The count extra 2.0 is shown without decimals as "2".
        assertEquals("2", text(activity, R.id.number_material_details_et));

        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("0");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // A quantity of 0 gets a toast and the screen stays open.
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("3.5");
        ((EditText) activity.findViewById(R.id.remark_material_details)).setText("卫生间墙面");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // A valid quantity closes the screen at once; no save request is made in this mode.
        assertTrue(activity.isFinishing());
        assertEquals(25426, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("position", -1));
        assertEquals(3.5, result.getDoubleExtra("count", 0), 0.0);
        assertEquals("卫生间墙面", result.getStringExtra("remark"));
        // workId is handed back unchanged from the "77" extra.
        assertEquals("77", result.getStringExtra("workId"));
    }
}
