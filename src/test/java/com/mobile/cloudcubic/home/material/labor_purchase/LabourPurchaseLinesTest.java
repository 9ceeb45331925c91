/*
 * Checks a single labour line of a labour purchase bill without any backend. A MachineInfo built
 * by line() is passed as the entity extra to the details screen, and the same object feeds the
 * price dialog of NewLabourPurchaseListInputUtils. The dialog hands its edit back only by
 * broadcast, so the test reads the application's broadcast intents rather than the object it
 * passed in.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.mobile.cloudcubic.home.material.MaterialJson.allText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A labour line of a labour purchase bill: its details screen, and the price / tax rate input. */
@RunWith(RobolectricTestRunner.class)
public class LabourPurchaseLinesTest {

    /**
     * Every field is a string except count, an int, which the details screen shows as 40.0.
     */
    private static MachineInfo line() {
        MachineInfo line = new MachineInfo();
        line.machineName = "水电开槽";
        line.machineClassify = "水电工";
        line.machineNumber = "LW-021";
        line.unit = "米";
        line.unitPrice = "12";
        line.taxrate = "3";
        line.count = 40;
        line.remark = "二楼";
        return line;
    }

    @Test
    public void theLineDetailsShowItsFields() {
        LabourPurchaseMaterialDetailsActivity activity = Robolectric.buildActivity(LabourPurchaseMaterialDetailsActivity.class,
                new Intent().putExtra("entity", line())).setup().get();
        assertEquals("水电开槽", text(activity, R.id.order_name));
        // The fields are spread over two containers, so their texts are joined before searching;
        // the price 12 appears with a ¥ prefix.
        String shown = allText(activity.findViewById(R.id.details_linear)) + allText(activity.findViewById(R.id.details1_linear));
        assertTrue(shown, shown.contains("水电工") && shown.contains("LW-021") && shown.contains("¥12") && shown.contains("40.0"));
    }

    @Test
    public void withoutALineTheDetailsClose() {
        // With no entity extra the screen finishes itself during setup.
        LabourPurchaseMaterialDetailsActivity activity = Robolectric.buildActivity(LabourPurchaseMaterialDetailsActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePriceInputNeedsAPriceAndBroadcastsTheChangedLine() {
        MachineInfo line = line();
        // Position 2 comes back unchanged as the broadcast's position extra, telling the receiver
        // which row was edited.
        new NewLabourPurchaseListInputUtils(RuntimeEnvironment.getApplication()).builder().getShareDialog(line, 2).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("12", ((EditText) dialog.findViewById(R.id.material_price)).getText().toString());

        ((EditText) dialog.findViewById(R.id.material_price)).setText("");
        // An empty price is refused with a toast, and the dialog stays open for another try.
        dialog.findViewById(R.id.submit_tx).performClick();
        assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.material_price)).setText("15.5");
        ((EditText) dialog.findViewById(R.id.material_tax_rate)).setText("");
        // An empty tax rate is not refused; it is sent as 0, as the last assert shows.
        dialog.findViewById(R.id.submit_tx).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, since the list holds every broadcast sent in the
        // application.
        Intent update = sent.get(sent.size() - 1);
        assertEquals("updateConsumption", update.getAction());
        assertEquals(2, update.getIntExtra("position", -1));
        // The edited line travels as a Serializable in the entity extra.
        MachineInfo changed = (MachineInfo) update.getSerializableExtra("entity");
        assertEquals("15.5", changed.unitPrice);
        assertEquals("0", changed.taxrate);
    }
}
