/*
 * Opens the material detail screen with a "data" bundle holding id 88, waits for the canned answer
 * from the ORDER handler's detail action, and checks that the id was sent as goodsId and that
 * name, number, brand and stock show the answer's values.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;

/** 材料详情: a material of the material library, opened from its row with the "data" bundle. */
@RunWith(RobolectricTestRunner.class)
public class MateCollectionDetailsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsTheMaterial() throws Exception {
        backend.server.answer(ORDER, "materialdetailv1", read("purchase", "material_detail"));
        Bundle data = new Bundle();
        data.putInt("id", 88);
        // setup() runs the create, start and resume steps, so the detail request is already sent
        // when this returns; the answer arrives later.
        final MateCollectionDetailsActivity activity = Robolectric.buildActivity(MateCollectionDetailsActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        // An empty name field means the response has not been applied yet; every field check below
        // depends on this wait.
        BackendRule.idleUntil(() -> !text(activity, R.id.matecoll_details_name_tx).isEmpty());

        assertEquals("88", backend.server.lastRequest(ORDER, "materialdetailv1").param("goodsId"));
        assertEquals("防滑地砖", text(activity, R.id.matecoll_details_name_tx));
        assertEquals("CL-0088", text(activity, R.id.matecoll_details_number_tx));
        assertEquals("东鹏", text(activity, R.id.matecoll_details_brand_tx));
        assertEquals("320", text(activity, R.id.matecoll_details_stock_tx));
    }
}
