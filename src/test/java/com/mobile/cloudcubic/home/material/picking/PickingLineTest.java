/*
 * Checks the detail screen for one line of a saved picking bill. It loads the line by detail id
 * and warehouse from the bill handler and shows the line's name, stock and quantity. It refuses a
 * zero quantity on the device, then saves an edited quantity and remark under the line's id and
 * closes. Opened with isAdd false, the button reads as a save and the save goes to the
 * editsinglematerial action.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One material line of a saved picking bill (领料出库单), as the bill's material list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PickingLineTest {

    /**
     * One handler serves both loading the line and saving it, told apart by action name.
     */
    static final String BILL = "/newmobilehandle/SaleBill.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void savedLineIsShownAndItsQuantityIsSavedUnderItsId() throws Exception {
        backend.server.answer(BILL, "materialdetail", read("mat", "picking_line"));
        backend.server.answer(BILL, "editsinglematerial", read("mat", "line_saved"));
        final PickingMaterialDetailsActivity activity = screens.open(PickingMaterialDetailsActivity.class,
                new Intent().putExtra("isAdd", false).putExtra("status", 0).putExtra("id", 15).putExtra("goodsId", 501)
                        .putExtra("oderId", 61).putExtra("projectId", 7).putExtra("storehouse", 3));
        // The material name appears only after the materialdetail reply is applied, so it marks
        // the end of loading.
        BackendRule.idleUntil(() -> "防水涂料".equals(text(activity, R.id.name_material_details)));
        BackendServer.Received asked = backend.server.lastRequest(BILL, "materialdetail");
        // detailId is taken from the id extra and storehouse from the storehouse extra.
        assertEquals("15", asked.param("detailId"));
        assertEquals("3", asked.param("storehouse"));
        assertEquals("100桶", text(activity, R.id.stock_tx));
        // The loaded quantity is shown in its double form, "4.0".
        assertEquals("4.0", text(activity, R.id.number_material_details_et));
        assertEquals("保存", text(activity, R.id.added_material_details_bt));

        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("0");
        activity.findViewById(R.id.added_material_details_bt).performClick();
        // A zero quantity is refused by a toast before any request is made.
        assertEquals("材料数量不能为0", ShadowToast.getTextOfLatestToast());
        // No editsinglematerial request exists yet, so the refusal happened entirely on the
        // device.
        assertNull(backend.server.lastRequest(BILL, "editsinglematerial"));

        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("6");
        ((EditText) activity.findViewById(R.id.remark_material_details)).setText("厨房");
        activity.findViewById(R.id.added_material_details_bt).performClick();
        // The screen finishes after the save reply is handled, so by then the request and the
        // toast are both recorded.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(BILL, "editsinglematerial");
        // The line is saved under the same id the screen was opened with, sent as a query
        // parameter.
        assertEquals("15", sent.param("id"));
        // The typed "6" is parsed to a number before sending, so it goes out as "6.0".
        assertEquals("6.0", sent.form.get("num"));
        assertEquals("厨房", sent.form.get("remark"));
        // The success reply is reported as a toast, not an alert, just before the screen closes.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
