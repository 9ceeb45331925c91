/*
 * Tests three small-fee screens for an order: the add form, the confirm list and the read-only
 * details list. The add form loads its fee types asynchronously, validates the type before the
 * amount, and posts savebill. The confirm screen needs at least one checked row and sends the
 * checked ids with the bill id. The details screen reuses the same billlist data but hides the
 * confirm button. The fees helper reaches the RecyclerView inside the custom refresh layout for
 * row counting.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Small single fees of an order: adding one, confirming several, and the read-only list. */
@RunWith(RobolectricTestRunner.class)
public class SmallSingleFeeScreensTest {
    private static final String GOODS = "/newmobilehandle/newGoodsOrder.ashx";
    /**
     * Confirming fees goes to the distribution handler while listing them uses the goods-order
     * handler.
     */
    private static final String DISTRIBUTION = "/mobilehandle/materialapply/goodsdistribution.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Clears toasts so that each test's latest-toast checks see only its own messages.
     */
    @Before
    public void reset() {
        ShadowToast.reset();
    }

    /**
     * Both list screens place their rows in a RecyclerView wrapped by RecyclerViewLayout, which
     * this unwraps.
     */
    private static RecyclerView fees(android.app.Activity activity) {
        return ((RecyclerViewLayout) activity.findViewById(R.id.recycler_refresh)).getRecyclerView();
    }

    @Test
    public void newFeeNeedsATypeAndAmountAndIsSavedForTheOrder() throws Exception {
        backend.server.answer(GOODS, "checkischonseflow", TestData.read("dynamic", "checkischonseflow"));
        backend.server.answer(GOODS, "billtypelist", TestData.read("dynamic", "billtypelist"));
        backend.server.answer(GOODS, "savebill", TestData.read("dynamic", "savebill"));
        final AddSmallSingleFeeActivity activity = screens.open(AddSmallSingleFeeActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("goodsid", 88));
        // The type list and the flow check are both requested at start-up. Waiting for both avoids
        // a later response changing the form mid-test.
        BackendRule.idleUntil(() -> backend.server.lastRequest(GOODS, "billtypelist") != null
                && backend.server.lastRequest(GOODS, "checkischonseflow") != null);
        // With no type chosen, the type check fires before the amount check.
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请选择小单费类别", ShadowToast.getTextOfLatestToast());

        // The type picker may open before its entries have loaded. Each attempt clicks, keeps the
        // dialog only if it lists both types, and otherwise dismisses it so the next attempt opens
        // a fresh one.
        BackendRule.idleUntil(() -> {
            activity.findViewById(R.id.input_changereceivables).performClick();
            android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            boolean ready = shown != null && shown.getListView() != null && shown.getListView().getCount() == 2;
            if (!ready && shown != null) {
                shown.dismiss();
            }
            return ready;
        });
        // Picks the second entry in the list. The test then expects its name in the field and type
        // 2 in the request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("搬运费", TestData.text(activity, R.id.input_changereceivables));
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        // A chosen type with no amount is refused by the amount check.
        assertEquals("请输入小单费金额", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(GOODS, "savebill"));

        ((EditText) activity.findViewById(R.id.input_changeMoney)).setText("120");
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(GOODS, "savebill") != null);
        BackendServer.Received sent = backend.server.lastRequest(GOODS, "savebill");
        assertEquals("88", sent.param("goodsid"));
        assertEquals("120", sent.param("money"));
        // The chosen type is sent as 2, its id from the billtypelist fixture, not as its list
        // position 1.
        assertEquals("2", sent.param("type"));
    }

    @Test
    public void confirmingFeesNeedsAChoiceAndSendsTheChosenOnes() throws Exception {
        backend.server.answer(GOODS, "billlist", TestData.read("dynamic", "billlist"));
        backend.server.answer(DISTRIBUTION, "billfeeconfirm", TestData.read("dynamic", "ok_empty_data"));
        final ConfirmSmallSingleFeeActivity activity = screens.open(ConfirmSmallSingleFeeActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 33));
        final RecyclerView list = fees(activity);
        // Waits for the two fixture rows before touching them, since the list is filled after the
        // response arrives.
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        // The screen's id extra, 33, is sent as signbillid.
        assertEquals("33", backend.server.lastRequest(GOODS, "billlist").param("signbillid"));
        assertEquals("搬运费", TestData.text(TestData.row(list, 1), R.id.disname_tx));
        // With no row checked, confirming only shows the choice toast.
        activity.findViewById(R.id.confirm_tx).performClick();
        assertEquals("请选择要确认的小单费", ShadowToast.getTextOfLatestToast());

        // Checks the second row by clicking its check area. Its id in the fixture is 72.
        TestData.row(list, 1).findViewById(R.id.check_confirm_rela).performClick();
        activity.findViewById(R.id.confirm_tx).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(DISTRIBUTION, "billfeeconfirm") != null);
        BackendServer.Received sent = backend.server.lastRequest(DISTRIBUTION, "billfeeconfirm");
        // Only the checked row's id is sent, and the bill id is repeated alongside it.
        assertEquals("72", sent.param("ids"));
        assertEquals("33", sent.param("signbillid"));
    }

    @Test
    public void feeDetailsListTheOrdersFeesWithoutAConfirmButton() throws Exception {
        backend.server.answer(GOODS, "billlist", TestData.read("dynamic", "billlist"));
        final ConfirmSmallSingleFeeDetailsActivity activity = screens.open(ConfirmSmallSingleFeeDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 34));
        final RecyclerView list = fees(activity);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("34", backend.server.lastRequest(GOODS, "billlist").param("signbillid"));
        // The same fixture feeds this screen, whose first row is the other fee type.
        assertEquals("运输费", TestData.text(TestData.row(list, 0), R.id.disname_tx));
        // This read-only view hides the confirm action entirely rather than disabling it.
        assertEquals(View.GONE, activity.findViewById(R.id.confirm_tx).getVisibility());
    }
}
