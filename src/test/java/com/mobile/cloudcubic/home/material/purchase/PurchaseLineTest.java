/*
 * Drives the material-line detail screen against the test backend. Each test registers the
 * materialdetailv1 answer, opens the screen with extras describing the line, and waits until the
 * material name is shown. It then types a quantity and taps the add button. Editing an existing
 * line (isAdd false) hands the values back in the result intent. Adding a new line (isAdd true)
 * posts them instead as a list on the default EventBus, which a registered Posted subscriber
 * captures.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One material line of a picking bill being written, opened through the purchase line screen. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLineTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void lineBeingWrittenHandsBackItsQuantityAndRemark() throws Exception {
        // The answer must be registered before the screen opens, because the screen asks for the
        // line details while it starts.
        backend.server.answer(ORDER, "materialdetailv1", read("mat", "purchase_line"));
        final PurchaseMaterialDetailsActivity activity = screens.open(PurchaseMaterialDetailsActivity.class,
                new Intent().putExtra("status", 0).putExtra("goodsId", 501).putExtra("property", 1).putExtra("count", 2.0)
                        .putExtra("remark", "").putExtra("oderId", 3).putExtra("projectId", 7)
                        .putExtra("createPurchase", 1).putExtra("isAdd", false));
        // Waiting on the name proves the asynchronous answer has been applied, and the stock and
        // count assertions below depend on that.
        BackendRule.idleUntil(() -> "防水涂料".equals(text(activity, R.id.name_material_details)));
        // The goodsId extra 501 goes out as the request parameter goodsId.
        assertEquals("501", backend.server.lastRequest(ORDER, "materialdetailv1").param("goodsId"));
        assertEquals("100桶", text(activity, R.id.stock_tx));
        // The quantity field matches the count extra 2.0 passed in above.
        assertEquals("2.0", text(activity, R.id.number_material_details_et));

        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("5");
        ((EditText) activity.findViewById(R.id.remark_material_details)).setText("阳台");
        // With isAdd false, the tap finishes the screen and returns the edited values as its
        // result.
        activity.findViewById(R.id.added_material_details_bt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(25426, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(5.0, result.getDoubleExtra("count", 0), 0.0);
        // The expected position 3 equals the oderId extra passed in; no position extra was given.
        assertEquals(3, result.getIntExtra("position", -1));
        assertEquals("阳台", result.getStringExtra("remark"));
    }

    /** Keeps the list the screen posts on the app's event bus. */
    public static class Posted {
        /**
         * This stays null until a list is posted, so the cast below fails with a
         * NullPointerException if nothing arrived.
         */
        public ArrayList<?> list;

        /**
         * EventBus finds this handler by its onEventMainThread name and delivers any posted
         * ArrayList to it. A post made on the main thread is delivered before the click returns.
         */
        public void onEventMainThread(ArrayList<?> posted) {
            list = posted;
        }
    }

    @Test
    public void addedLineOfARoundedMaterialHandsBackItsQuantity() throws Exception {
        // The replace flips isKeepInt from 0 to 1 in the canned answer. It changes nothing if the
        // JSON text lacks exactly that spelling, and the test would then run with the flag
        // unchanged.
        backend.server.answer(ORDER, "materialdetailv1", read("mat", "purchase_line").replace("\"isKeepInt\":0", "\"isKeepInt\":1"));
        final PurchaseMaterialDetailsActivity activity = screens.open(PurchaseMaterialDetailsActivity.class,
                new Intent().putExtra("status", 0).putExtra("goodsId", 501).putExtra("property", 1).putExtra("projectId", 7)
                        .putExtra("createPurchase", 1).putExtra("isAdd", true));
        BackendRule.idleUntil(() -> "防水涂料".equals(text(activity, R.id.name_material_details)));
        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("3");
        Posted posted = new Posted();
        // The subscriber is registered only around the click, and the finally block unregisters it
        // even if the click throws, so the default bus keeps no subscriber across tests.
        EventBus.getDefault().register(posted);
        try {
            activity.findViewById(R.id.added_material_details_bt).performClick();
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        assertTrue(activity.isFinishing());
        // The typed "3" comes back as 3.0 on the first posted row.
        assertEquals(3.0, ((Material.AuxiliaryPurchaseMaterialList) posted.list.get(0)).count, 0.0);
    }
}
