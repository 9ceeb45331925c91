/*
 * Robolectric tests of the delivery-order screens against stubbed actions on the JG handler. The
 * order details list the materials and hand the chosen CommodityInfo objects to the receiving
 * screen as the serializable extra materilslist. A single material's details open receiving with
 * commodityId and orderId instead. Receiving is also tested directly, with lists built in the
 * test, to cover the totals, the date check and the payload of a sign. The scattered-procurement
 * tests follow one order, id 77 from the addlscgorder fixture, from creation through its material
 * list to its bill. The extra keys are spelled exactly as the screens read them, for example
 * oderId.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.view.View;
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
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nail-supply (delivery) orders: details, a material's details, receiving, and scattered procurement. */
@RunWith(RobolectricTestRunner.class)
public class NailSupplyScreensTest {
    /**
     * All actions in this class are answered on this one handler.
     */
    private static final String JG = "/newmobilehandle/JGHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Before
    public void reset() {
        ShadowToast.reset();
    }

    @Test
    public void deliveryDetailsShowTheOrderAndHandTheChosenMaterialsToReceiving() throws Exception {
        backend.server.answer(JG, "jgorderdetail", TestData.read("dynamic", "jgorderdetail"));
        // The id extra is sent as orderid, and the list shows the fixture's two material rows.
        final NailSupplyDetailsActivity activity = screens.open(NailSupplyDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 21));
        final ListView list = activity.findViewById(R.id.lv_order_form);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("JG-0021", TestData.text(activity, R.id.tv_order_title));
        // The money label is compared verbatim, including the prefix and the currency sign, so
        // formatting changes break this assertion.
        assertEquals("已确认金额：￥120.5", TestData.text(activity, R.id.tv_order_money));
        assertEquals("21", backend.server.lastRequest(JG, "jgorderdetail").param("orderid"));

        // With nothing chosen, check only shows the select-materials toast.
        activity.findViewById(R.id.btn_order_check).performClick();
        assertEquals("请选择材料", ShadowToast.getTextOfLatestToast());

        // After select-all, the intent carries signType 1 and exactly one material, the cement
        // row. The assertion pins that count, so the fixture must keep it.
        activity.findViewById(R.id.order_allchoise_linear).performClick();
        activity.findViewById(R.id.btn_order_check).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialsReceivingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("signType", 0));
        List<?> chosen = (List<?>) next.getSerializableExtra("materilslist");
        assertEquals(1, chosen.size());
        assertEquals("水泥", ((CommodityInfo) chosen.get(0)).j_name);

        // Tapping position 1 opens that row's details. The ids 302 and 902 come from the fixture
        // and travel as id and goodsId.
        list.performItemClick(null, 1, 1);
        Intent material = shadowOf(activity).getNextStartedActivity();
        assertEquals(NailSupplyMaterilsDetailsActivity.class.getName(), material.getComponent().getClassName());
        assertEquals(302, material.getIntExtra("id", 0));
        assertEquals(902, material.getIntExtra("goodsId", 0));
    }

    @Test
    public void materialDetailsShowTheGoodAndOpenItsReceiving() throws Exception {
        backend.server.answer(JG, "goodsdetail", TestData.read("dynamic", "goodsdetail"));
        // The goodsId extra is sent as goodsid. With isExamine 0 the receiving button is visible.
        final NailSupplyMaterilsDetailsActivity activity = screens.open(NailSupplyMaterilsDetailsActivity.class,
                new Intent().putExtra("isExamine", 0).putExtra("projectId", 12).putExtra("orderId", 21)
                        .putExtra("id", 301).putExtra("goodsId", 901));
        BackendRule.idleUntil(() -> "水泥".equals(TestData.text(activity, R.id.tv_commodity_name)));
        assertEquals("海螺", TestData.text(activity, R.id.tv_commodity_brand));
        assertEquals("备注：先送一半", TestData.text(activity, R.id.tv_commodity_remark));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_order_check).getVisibility());
        assertEquals("901", backend.server.lastRequest(JG, "goodsdetail").param("goodsid"));

        // Receiving from here passes the goodsId as commodityId, together with the order's id.
        activity.findViewById(R.id.btn_order_check).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialsReceivingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(901, next.getIntExtra("commodityId", 0));
        assertEquals(21, next.getIntExtra("orderId", 0));
    }

    @Test
    public void aGoodWithNothingOrderedOrSentCannotBeReceived() throws Exception {
        // This fixture has zero ordered or sent quantity. Check must show the toast and start
        // nothing.
        backend.server.answer(JG, "goodsdetail", TestData.read("dynamic", "goodsdetail_none"));
        final NailSupplyMaterilsDetailsActivity activity = screens.open(NailSupplyMaterilsDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("orderId", 21).putExtra("id", 303).putExtra("goodsId", 903));
        BackendRule.idleUntil(() -> "瓷砖".equals(TestData.text(activity, R.id.tv_commodity_name)));
        activity.findViewById(R.id.btn_order_check).performClick();
        assertEquals("发货或者订单数量是0，不能签收", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void receivingCountsTheChosenMaterialsAndNeedsADate() throws Exception {
        ArrayList<CommodityInfo> chosen = new ArrayList<>();
        // Builds two materials of 5 and 3 with signQty equal to qty. The header's received count
        // is therefore 8 = 5 + 3, whichever of the two fields is summed.
        for (float qty : new float[]{5, 3}) {
            CommodityInfo info = new CommodityInfo();
            info.j_name = "料" + (int) qty;
            info.signQty = qty;
            info.qty = qty;
            info.price = 10;
            info.amount = "100";
            info.addPicList = new ArrayList<>();
            chosen.add(info);
        }
        MaterialsReceivingActivity activity = screens.open(MaterialsReceivingActivity.class, new Intent().putExtra("projectId", 12)
                .putExtra("orderId", 21).putExtra("signType", 1).putExtra("materilslist", chosen));
        assertEquals("（收货数量：8）", TestData.text(activity, R.id.shipment_quantity_tx));
        assertEquals(2, TestData.count((ListView) activity.findViewById(R.id.gencenter_list)));
        ((android.widget.TextView) activity.findViewById(R.id.signfor_date)).setText("");
        // The date was cleared just above, so confirm must show the choose-time toast and record
        // no addsign request.
        activity.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(JG, "addsign"));

        // Opening without materilslist is treated as an error: the screen toasts and finishes at
        // once.
        MaterialsReceivingActivity without = screens.open(MaterialsReceivingActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("signType", 1));
        assertEquals("材料选择有误，请重试或联系客服", ShadowToast.getTextOfLatestToast());
        assertTrue(without.isFinishing());
    }

    @Test
    public void aMaterialReceivedByAmountOnlyIsSentWithAnEmptyCount() throws Exception {
        backend.server.answer(JG, "addsign", TestData.read("dynamic", "ok_empty_data"));
        ArrayList<CommodityInfo> chosen = new ArrayList<>();
        // No signQty is set on this material. Its row is received by amount only, with the count
        // field emptied below.
        CommodityInfo info = new CommodityInfo();
        info.j_name = "水泥";
        info.qty = 5;
        info.price = 10;
        info.amount = "100";
        info.addPicList = new ArrayList<>();
        chosen.add(info);
        MaterialsReceivingActivity activity = screens.open(MaterialsReceivingActivity.class, new Intent().putExtra("projectId", 12)
                .putExtra("orderId", 21).putExtra("signType", 1).putExtra("materilslist", chosen));
        ((android.widget.TextView) activity.findViewById(R.id.signfor_date)).setText("2024-05-01");
        ((EditText) activity.findViewById(R.id.signfor_personnel)).setText("王五");
        // getChildAt works because the list is laid out while the screen opens. Row 0 holds the
        // only material.
        View row = ((ListView) activity.findViewById(R.id.gencenter_list)).getChildAt(0);
        ((EditText) row.findViewById(R.id.input_count)).setText("");
        ((EditText) row.findViewById(R.id.input_money)).setText("50");
        // With the count empty and the money 50, the sign is still sent. The json parameter
        // carries signcount as an empty string and signamount as 50.
        activity.findViewById(R.id.comfirm_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(JG, "addsign", 10000);
        String json = sent.param("json");
        // The json is passed as the failure message so a mismatch prints the whole payload.
        assertTrue(json, json.contains("\"signamount\":\"50\"") && json.contains("\"signcount\":\"\""));
    }

    @Test
    public void newScatteredOrderIsSentAndOpensItsMaterialList() throws Exception {
        backend.server.answer(JG, "addlscgorder", TestData.read("dynamic", "addlscgorder"));
        final NewScatteredProcurementActivity activity = screens.open(NewScatteredProcurementActivity.class,
                new Intent().putExtra("projectId", 12));
        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("补买五金");
        // The screen presets the order date. It is captured here to check that the same text is
        // sent as orderDate.
        String date = TestData.text(activity, R.id.date_tx);
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(JG, "addlscgorder");
        assertEquals("12", sent.param("projectid"));
        assertEquals("补买五金", sent.param("remark"));
        assertEquals(date, sent.param("orderDate"));
        // After a successful save the screen finishes and opens the new order's material list. The
        // addlscgorder answer supplies orderId 77.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScatteredProcurementMaterialListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, next.getIntExtra("orderId", 0));
    }

    @Test
    public void scatteredMaterialListShowsTheOrderAndConfirmsItsReceipt() throws Exception {
        backend.server.answer(JG, "lscgorderdetail", TestData.read("dynamic", "lscgorderdetail"));
        backend.server.answer(JG, "lscgorderedit", TestData.read("dynamic", "ok_empty_data"));
        final ScatteredProcurementMaterialListActivity activity = screens.open(ScatteredProcurementMaterialListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("orderId", 77).putExtra("state", 0));
        final ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("LS-0077", TestData.text(activity, R.id.tv_order_title));
        assertEquals(View.VISIBLE, list.getVisibility());

        // Submit asks for confirmation first. MatJson.confirm accepts the dialog, and only then is
        // lscgorderedit sent with the order's id.
        activity.findViewById(R.id.submit_btn).performClick();
        MatJson.confirm();
        BackendRule.idleUntil(() -> backend.server.lastRequest(JG, "lscgorderedit") != null);
        assertEquals("77", backend.server.lastRequest(JG, "lscgorderedit").param("orderid"));

        // The details intent uses the key oderId, the same key the bill test below opens its
        // screen with.
        activity.findViewById(R.id.purchase_materialsdetails).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScatteredProcurementDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, next.getIntExtra("oderId", 0));
    }

    @Test
    public void anEmptyScatteredOrderShowsItsPlaceholderAndCannotBeConfirmed() throws Exception {
        backend.server.answer(JG, "lscgorderdetail", TestData.read("dynamic", "lscgorderdetail_empty"));
        final ScatteredProcurementMaterialListActivity activity = screens.open(ScatteredProcurementMaterialListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("orderId", 78).putExtra("state", 0));
        BackendRule.idleUntil(() -> "LS-0078".equals(TestData.text(activity, R.id.tv_order_title)));
        // With the empty fixture the placeholder shows, and submit stops at the toast instead of
        // asking for confirmation.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nocontent_linear).getVisibility());
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择材料！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scatteredOrderDetailsShowTheBill() throws Exception {
        backend.server.answer(JG, "lscgdetail", TestData.read("dynamic", "lscgdetail"));
        final ScatteredProcurementDetailsActivity activity = screens.open(ScatteredProcurementDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("oderId", 77));
        // The title is built from the order number as 单据(number). Waiting on it means the whole
        // bill response has been applied.
        BackendRule.idleUntil(() -> "单据(LS-0077)".equals(TestData.text(activity, R.id.title_nameroom_tx)));
        assertEquals("45", TestData.text(activity, R.id.sum_money_tx));
        assertEquals("赵采购", TestData.text(activity, R.id.zhidren_tx));
        assertEquals("急用", TestData.text(activity, R.id.beizhuxinx_tx));
        assertEquals("77", backend.server.lastRequest(JG, "lscgdetail").param("orderid"));
    }
}
