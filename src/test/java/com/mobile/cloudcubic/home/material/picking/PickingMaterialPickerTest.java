/*
 * Covers the material picker used by a new picking bill. On opening, it loads material tabs and a
 * category tree from the request-order handler and the warehouse's stock list from the bill
 * handler. Ids already on the bill are passed in as goodids and forwarded with the list request.
 * Checking a row and confirming closes the picker and returns only the checked rows. They come
 * back as a broadcast with the isRefresh action and a mateScreens extra, not as an activity
 * result.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking stock materials for a new picking bill (领料出库): the warehouse's list and the picks handed back. */
@RunWith(RobolectricTestRunner.class)
public class PickingMaterialPickerTest {

    /**
     * Handler for the tab and category-tree actions.
     */
    static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";
    /**
     * Handler for the warehouse stock list.
     */
    static final String BILL = "/newmobilehandle/SaleBill.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void warehouseMaterialsAreListedAndTheCheckedOnesHandedBack() throws Exception {
        backend.server.answer(ORDER, "materiallisttab", read("mat", "material_tabs"));
        backend.server.answer(ORDER, "newfilterlistbytree", read("mat", "material_tree"));
        backend.server.answer(BILL, "materiallist", read("mat", "stock_materials"));
        ArrayList<String> chosen = new ArrayList<>();
        // Id 499 stands for a material already on the bill, so it appears in the list request's
        // form body.
        chosen.add("499");
        final AuxiliaryPickingMaterialsActivity activity = screens.open(AuxiliaryPickingMaterialsActivity.class,
                new Intent().putExtra("createPurchase", 1).putExtra("projectId", 7).putExtra("warehouse", 3)
                        .putStringArrayListExtra("goodids", chosen).putExtra("mates", new ArrayList<Material.AuxiliaryPurchaseMaterialList>()));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The list is filled from the stock reply, so two rows mean loading is done.
        BackendRule.idleUntil(() -> count(list) == 2);

        BackendServer.Received asked = backend.server.lastRequest(BILL, "materiallist");
        // The warehouse extra is sent as the storehouse parameter.
        assertEquals("3", asked.param("storehouse"));
        // The first list request uses tab index 1.
        assertEquals("1", asked.param("tabIndex"));
        assertEquals("499", asked.form.get("goodsid"));
        assertEquals("瓷砖胶", text(row(list, 1), R.id.material_title));

        // Checks only the second row; the first row stays unchecked and is not returned.
        row(list, 1).findViewById(R.id.check_material).performClick();
        activity.findViewById(R.id.tv_check).performClick();
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The picks are read from the last broadcast sent by the application.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("isRefresh", refresh.getAction());
        @SuppressWarnings("unchecked")
        List<Material.AuxiliaryPurchaseMaterialList> picked =
                (List<Material.AuxiliaryPurchaseMaterialList>) refresh.getSerializableExtra("mateScreens");
        assertEquals(1, picked.size());
        // Only the checked row, id 502, is handed back.
        assertEquals(502, picked.get(0).id);
        assertEquals("瓷砖胶", picked.get(0).name);
    }
}
