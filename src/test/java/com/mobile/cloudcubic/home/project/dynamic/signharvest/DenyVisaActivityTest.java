/*
 * Tests the distribution refusal screen, which receives the chosen materials as a list of
 * CommodityInfo in its Intent. It shows their total shipped quantity and the delivery's date and
 * title, requires a refusal reason, and asks for extra confirmation when any chosen material was
 * shipped in zero quantity. The materials helper builds the list, and DenyVisaScreen opens a
 * screen through the Screens rule with fixed extras. The test asserts that nothing reaches
 * refusesign before that confirmation.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Refusing the receipt of a distribution's chosen materials. */
@RunWith(RobolectricTestRunner.class)
public class DenyVisaActivityTest {
    /**
     * The refusal request would go to this handler. The test only checks that it is never reached.
     */
    private static final String DISTRIBUTION = "/mobilehandle/materialapply/goodsdistribution.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Toasts persist across tests in the shadow, so they are cleared to keep the latest-toast
     * assertion from seeing an older message.
     */
    @Before
    public void reset() {
        ShadowToast.reset();
    }

    /**
     * Builds one CommodityInfo per given quantity, with ids from 500 and both postQty and qty set
     * to that quantity. For example, materials(4, 6) gives ids 500 and 501 with quantities 4 and
     * 6.
     */
    private static ArrayList<CommodityInfo> materials(float... sent) {
        ArrayList<CommodityInfo> list = new ArrayList<>();
        for (int i = 0; i < sent.length; i++) {
            CommodityInfo info = new CommodityInfo();
            info.id = 500 + i;
            info.j_name = "材料" + i;
            info.j_spec = "规格" + i;
            info.postQty = sent[i];
            info.qty = sent[i];
            list.add(info);
        }
        return list;
    }

    @Test
    public void refusalShowsTheMaterialsAndNeedsAReasonAndConfirmsAnUnsentOne() {
        DenyVisaScreen screen = new DenyVisaScreen(materials(4, 6));
        // The header sums the quantities of the chosen materials: 4 plus 6 gives 10.
        assertEquals("（发货数量：10）", TestData.text(screen.activity, R.id.shipment_quantity_tx));
        assertEquals("2026-03-01", TestData.text(screen.activity, R.id.signfor_date));
        assertEquals("配送单A", TestData.text(screen.activity, R.id.signfor_title));
        assertEquals(2, TestData.count((ListView) screen.activity.findViewById(R.id.gencenter_list)));
        // No reason has been typed, so confirming stops at the reason toast.
        screen.activity.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("请输入拒签理由", ShadowToast.getTextOfLatestToast());

        // With a reason present but one material at quantity 0, the screen raises the
        // unsent-quantity alert instead of sending.
        DenyVisaScreen unsent = new DenyVisaScreen(materials(0, 6));
        ((EditText) unsent.activity.findViewById(R.id.signfor_remark)).setText("规格不符");
        unsent.activity.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("当前签收材料有发货数量为0，请确认是否拒签", MatJson.lastAlert());
        // The zero-quantity alert only asks. Until it is accepted, no refusal request is made.
        assertNull(backend.server.lastRequest(DISTRIBUTION, "refusesign"));
    }

    /**
     * The class is non-static so the constructor can use the test's screens rule, which exists
     * only on the instance.
     */
    private final class DenyVisaScreen {
        final EditMaterialsSignDenyVisaActivity activity;

        DenyVisaScreen(ArrayList<CommodityInfo> chosen) {
            activity = screens.open(EditMaterialsSignDenyVisaActivity.class, new Intent().putExtra("projectId", 12)
                    .putExtra("orderId", 33).putExtra("materilslist", chosen).putExtra("orderTime", "2026-03-01")
                    .putExtra("name", "收货人").putExtra("title", "配送单A"));
        }
    }
}
