/*
 * Builds the consumption line adapter directly on a bare Activity with one labour line, records
 * every listener callback as a string, and checks the row's price text, the quantity buttons and
 * which callback each tap fires.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.consume.adapter.EditConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;

/** The labour rows of a consumption bill being written: quantity buttons and the row's taps. */
@RunWith(RobolectricTestRunner.class)
public class EditLabourRowsTest {

    /**
     * Callbacks are recorded in call order, so the final string also checks the order of the taps.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * input and edit record nothing, so typing shows up only through end, and the quantity buttons
     * show up only through operation or subtract if they call them.
     */
    private EditConsumptionListAdapter.SubcribeCount recorder() {
        return new EditConsumptionListAdapter.SubcribeCount() {
            public void operation(int p) { calls.add("plus " + p); }
            public void subtract(int p) { calls.add("minus " + p); }
            public void itemIntent(int p) { calls.add("open " + p); }
            public void inputMoney(int p) { calls.add("price " + p); }
            public void checkWork(int p) { calls.add("worker " + p); }
            public void input(int p, String s) { }
            public void end(int p, String s) { calls.add("typed " + p + "=" + s); }
            public void edit(int i) { }
            public void delete(int p) { calls.add("delete " + p); }
        };
    }

    @Test
    public void theQuantityStepsByOneNeverBelowZeroAndTheRowReportsItsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MachineInfo line = new MachineInfo();
        line.machineName = "瓦工贴砖";
        line.unitPrice = "45";
        line.taxrate = "3";
        line.count = 1;
        List<MachineInfo> lines = new ArrayList<>();
        lines.add(line);
        EditConsumptionListAdapter adapter = new EditConsumptionListAdapter(activity, lines);
        adapter.setPurchaseCountListener(recorder());
        ListView parent = new ListView(activity);
        // A null convertView makes the adapter build a fresh row; the ListView serves only as
        // parent for layout.
        View row = adapter.getView(0, null, parent);
        assertEquals("单价：¥45  税率：3%", text(row, R.id.material_price));
        assertEquals("工人：请选择", text(row, R.id.tv_worker));

        // Starting from 1, the first minus reaches 0 and the second stays at 0, so the quantity
        // never drops below zero; plus then returns it to 1.
        row.findViewById(R.id.material_count_reduce).performClick();
        assertEquals(0.0, line.count, 0.0);
        row.findViewById(R.id.material_count_reduce).performClick();
        assertEquals(0.0, line.count, 0.0);
        row.findViewById(R.id.material_count_add).performClick();
        assertEquals(1.0, line.count, 0.0);

        // Clearing drops anything the quantity clicks recorded, so the check below covers only the
        // taps that follow.
        calls.clear();
        ((EditText) row.findViewById(R.id.material_number)).setText("6");
        row.findViewById(R.id.material_price).performClick();
        row.findViewById(R.id.tv_worker).performClick();
        row.findViewById(R.id.delete_btn).performClick();
        row.performClick();
        // Setting the text fires end with the row position and the typed value; tapping the whole
        // row reports open last.
        assertEquals("[typed 0=6, price 0, worker 0, delete 0, open 0]", calls.toString());
    }
}
