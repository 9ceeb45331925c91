/*
 * Opens the operating instructions screen with the extras the help entry uses. It checks that the
 * list request forwards the module's base and value, and that the title and both section rows come
 * from the instructions data.
 */
package com.mobile.cloudcubic.operatinginstructions;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;

/** The help screen, as HelpIntentManager.setIntent starts it. */
@RunWith(RobolectricTestRunner.class)
public class OperatingInstructionsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void showsTheSectionsOfTheModuleItWasOpenedFor() throws Exception {
        String url = "/mobileHandle/common/operatinginstructions.ashx";
        backend.server.answer(url, "list", read("project", "instructions"));
        // screens.open from the MatJson.Screens rule starts the activity. The base and value
        // extras pick the module and are sent unchanged as query parameters.
        OperatingInstructionsActivity activity = screens.open(OperatingInstructionsActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT).putExtra("base", "client").putExtra("value", "WDKH"));
        ListView list = activity.findViewById(R.id.operating_instructions_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);

        assertEquals("client", backend.server.lastRequest(url, "list").param("base"));
        assertEquals("WDKH", backend.server.lastRequest(url, "list").param("value"));
        assertEquals("我的客户说明", TestData.text(activity, R.id.all_titlename));
        // MatJson.allText ends each text in a row with a bar, so a row with a title and one line
        // reads as two bar-ended parts.
        assertEquals("新增客户|点击右上角新增|", MatJson.allText(TestData.row(list, 0)));
        assertEquals("客户可按阶段筛选|", MatJson.allText(TestData.row(list, 1)));
    }
}
