/*
 * Builds the adapter over one row in a bare activity, takes its row view and clicks the count
 * buttons. After each click it checks both the row's count and the callbacks recorded by the
 * listener. The recorder logs add, reduce, input and open calls in order, so the final string
 * shows exactly which callbacks the clicks fired.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The count buttons of a purchase list: one step each way, never below 0, each reported. */
@RunWith(RobolectricTestRunner.class)
public class EditPurchaseMaterialListAdapterTest {

    /**
     * Shared by the recorder and the final assertion, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Callbacks with empty bodies aren't expected in this test. clickInput is recorded so that any
     * unexpected call breaks the final comparison.
     */
    private EditPurchaseMaterialListAdapter.PurchaseCount recorder() {
        return new EditPurchaseMaterialListAdapter.PurchaseCount() {
            public void operation(int p) { calls.add("add " + p); }
            public void subtract(int p) { calls.add("reduce " + p); }
            public void input(int p, String n) { }
            public void end(int p, String n) { }
            public void clickInput(int p) { calls.add("input " + p); }
            public void edit(int t) { }
            public void itemIntent(int p) { calls.add("open " + p); }
            public void delete(int p) { }
        };
    }

    @Test
    public void countStepsByOneAndStopsAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Material.AuxiliaryPurchaseMaterialList> rows = new ArrayList<>();
        Material.AuxiliaryPurchaseMaterialList row = new Material.AuxiliaryPurchaseMaterialList();
        row.name = "防滑地砖";
        row.j_salePrice = "85.00";
        row.unit = "片";
        row.supplierName = "东鹏建材";
        row.count = 1;
        rows.add(row);
        EditPurchaseMaterialListAdapter adapter = new EditPurchaseMaterialListAdapter(activity, rows);
        adapter.setPurchaseCountListener(recorder());
        View view = adapter.getView(0, null, new LinearLayout(activity));

        // The price gets a full-width yuan sign and the unit a leading slash; with supplierName
        // set, the supplier row is visible.
        assertEquals("￥85.00", ((TextView) view.findViewById(R.id.material_price)).getText().toString());
        assertEquals("/片", ((TextView) view.findViewById(R.id.material_unit)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.material_supplier_linear).getVisibility());

        // Each add click raises the count by exactly one, here from 1 to 2, and reports operation.
        view.findViewById(R.id.material_count_add).performClick();
        assertEquals(2.0, row.count, 0);
        // Two reductions take the count from 2 to 1 to 0, and each is reported.
        view.findViewById(R.id.material_count_reduce).performClick();
        view.findViewById(R.id.material_count_reduce).performClick();
        assertEquals(0.0, row.count, 0);
        // A third reduce at 0 leaves the count unchanged, toasts, and records no call, which is
        // why only two reduce entries appear.
        view.findViewById(R.id.material_count_reduce).performClick();
        assertEquals(0.0, row.count, 0);
        assertEquals("申购数不允许小于0", ShadowToast.getTextOfLatestToast());

        // Tapping the row body reports itemIntent, logged as open.
        view.findViewById(R.id.materials_list_item_relative).performClick();
        assertEquals("[add 0, reduce 0, reduce 0, open 0]", calls.toString());
    }
}
