/*
 * Covers the purchase request screens. These are a node material request with preselected
 * materials, its pager host, the return pager, a labour request, the project-level request screen,
 * a request's detail page, and a new purchase order built from a request. Most tests register the
 * shared startup replies through answerNewForm, open a screen through the screens rule, and wait
 * for the flow name in check_process, which shows once the flow reply is applied. Submissions are
 * checked through the query parameters and form fields of the last recorded request, with goods
 * sent as a JSON array. Local refusals appear as toasts, and server outcomes as alerts.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.AddPurchaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.NewPurchaseOrderActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.NewServicePurchaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;
import stubserver.BackendServer;

import com.mobile.cloudcubic.home.MatJson.Screens;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.home.MatJson.confirm;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.home.MatJson.tap;
import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** New material and labour requests (申购), their pager hosts, a request's details and a new purchase order. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFormsTest {

    /**
     * The flow check is queried with different type values per screen.
     */
    static final String FLOW = "/newmobilehandle/projectChange.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * Registers the startup replies the request forms share. Material and labour loading both get
     * the newload reply, the quota check gets the no_quota reply, and the flow check the flow
     * reply. Tests that save add their own save reply.
     */
    private void answerNewForm() {
        backend.server.answer(ORDER, "newload", read("mat", "newload"));
        backend.server.answer(ORDER, "newlabourload", read("mat", "newload"));
        backend.server.answer(ORDER, "getprojectnkdata", read("mat", "no_quota"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow"));
    }

    /**
     * Builds the one-row list passed in mateScreens. Only count varies, so callers can choose a
     * valid or a zero quantity.
     */
    private static ArrayList<Material.AuxiliaryPurchaseMaterialList> materials(double count) {
        Material.AuxiliaryPurchaseMaterialList m = new Material.AuxiliaryPurchaseMaterialList();
        m.id = 501;
        m.name = "防水涂料";
        m.count = count;
        m.j_salePrice = "50.0";
        ArrayList<Material.AuxiliaryPurchaseMaterialList> list = new ArrayList<>();
        list.add(m);
        return list;
    }

    @Test
    public void nodeRequestShowsNumberFlowAndMaterialsAndSendsThem() throws Exception {
        answerNewForm();
        backend.server.answer(ORDER, "newadd", read("mat", "saved"));
        final NewPurchaseActivity activity = screens.open(NewPurchaseActivity.class, new Intent()
                .putExtra("nodeType", 1).putExtra("projectId", 7).putExtra("mateScreens", materials(3)));
        // The flow name appears only after the flow reply is handled, which marks startup as
        // finished.
        BackendRule.idleUntil(() -> "材料审批".equals(text(activity, R.id.check_process)));

        assertEquals("SG20261214001", text(activity, R.id.djnumber_tx));
        assertEquals("7", backend.server.lastRequest(ORDER, "newload").param("projectId"));
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        assertEquals(1, count(list));
        // allText gathers every text in the row, so the material name can be found without knowing
        // which view holds it.
        assertTrue(allText(list.getAdapter().getView(0, null, list)).contains("防水涂料"));

        activity.findViewById(R.id.update_tijiao).performClick();
        // The request needs a send date; without one the submit is refused with a toast.
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.stopDate_bt)).setText("2026-12-20");
        // The date is set straight on the button's text, which the screen reads when submitting.
        activity.findViewById(R.id.update_tijiao).performClick();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "newadd");
        // flowId comes from the flow reply and is sent as a query parameter.
        assertEquals("6", sent.param("flowId"));
        assertEquals("SG20261214001", sent.form.get("orderNo"));
        assertEquals("2026-12-20", sent.form.get("sendDate"));
        JSONArray goods = JSON.parseArray(sent.form.get("goodsjson"));
        assertEquals("501", goods.getJSONObject(0).getString("goodsId"));
        // A count of 3 is serialized from a double as "3.0".
        assertEquals("3.0", goods.getJSONObject(0).getString("goodsNum"));
    }

    @Test
    public void aMaterialWithoutQuantityIsRefused() throws Exception {
        answerNewForm();
        final NewPurchaseActivity activity = screens.open(NewPurchaseActivity.class, new Intent()
                .putExtra("nodeType", 1).putExtra("projectId", 7).putExtra("mateScreens", materials(0)));
        BackendRule.idleUntil(() -> "材料审批".equals(text(activity, R.id.check_process)));
        ((TextView) activity.findViewById(R.id.stopDate_bt)).setText("2026-12-20");
        activity.findViewById(R.id.update_tijiao).performClick();
        // The zero-quantity refusal names the offending material.
        assertEquals("防水涂料，数量不能为0", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any newadd request is sent.
        assertEquals(null, backend.server.lastRequest(ORDER, "newadd"));
    }

    @Test
    public void purchasePagerOffersTheDeviceTabWhenTheProjectHasDevices() throws Exception {
        answerNewForm();
        final NewPurchasePagerActivity activity = screens.open(NewPurchasePagerActivity.class, new Intent().putExtra("projectId", 7).putExtra("type", 0));
        // The pager builds its form later, so the view can be null at first; the null check keeps
        // text from failing while waiting.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.djnumber_tx) != null
                && "SG20261214001".equals(text(activity, R.id.djnumber_tx)));
        String tabs = allText(activity.findViewById(R.id.home_toptab_linear));
        // allText ends each text with a bar, so this string means exactly two tabs.
        assertEquals("材料申购|设备申购|", tabs);
        // The consignee name is filled from the load reply.
        assertEquals("王收货", text(activity, R.id.consignee_name_bt));
        assertEquals("13800000001", text(activity, R.id.consignee_mobile_bt));
    }

    @Test
    public void returnPagerLoadsTheReturnFlow() throws Exception {
        answerNewForm();
        final NewReturnPurchasePagerActivity activity = screens.open(NewReturnPurchasePagerActivity.class, new Intent().putExtra("projectId", 7));
        // The test waits for both the flow request and the flow label, since the label view may
        // not exist until the form is built.
        BackendRule.idleUntil(() -> backend.server.lastRequest(FLOW, "checkischonse") != null
                && activity.findViewById(R.id.check_process) != null && "材料审批".equals(text(activity, R.id.check_process)));
        assertEquals("新增退货", text(activity, R.id.all_titlename));
        // The return pager asks the flow check with type 52. anyMatch searches all recorded
        // requests, so other checkischonse calls cannot hide it.
        assertTrue(backend.server.requests().stream().anyMatch(r -> "checkischonse".equals(r.action) && "52".equals(r.param("type"))));
        assertEquals("SG20261214001", text(activity, R.id.djnumber_tx));
    }

    @Test
    public void labourRequestIsSentOnceADateIsChosen() throws Exception {
        answerNewForm();
        backend.server.answer(ORDER, "newaddlabour", read("mat", "saved"));
        final NewServicePurchaseActivity activity = screens.open(NewServicePurchaseActivity.class, new Intent().putExtra("projectId", 7).putExtra("type", 1));
        BackendRule.idleUntil(() -> "材料审批".equals(text(activity, R.id.check_process)));
        assertEquals("新增劳务", text(activity, R.id.all_titlename));
        assertEquals("7", backend.server.lastRequest(ORDER, "newlabourload").param("projectId"));

        activity.findViewById(R.id.update_tijiao).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        // The labour form takes its date from an EventBus string made of the isCheckDate prefix
        // followed by the date.
        EventBus.getDefault().post("isCheckDate2026-12-20");
        activity.findViewById(R.id.update_tijiao).performClick();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "newaddlabour");
        assertEquals("2026-12-20", sent.form.get("sendDate"));
        // The consignee loaded at startup is sent with the labour request.
        assertEquals("王收货", sent.form.get("consigneeUser"));
        assertEquals("6", sent.param("flowId"));
    }

    @Test
    public void materialRequestFromTheProjectTakesTheProjectFromItsBundle() throws Exception {
        answerNewForm();
        // AddPurchaseActivity reads the project id from an int inside the data bundle, not from a
        // top-level extra.
        Bundle data = new Bundle();
        data.putInt("id", 9);
        final AddPurchaseActivity activity = screens.open(AddPurchaseActivity.class, new Intent().putExtra("data", data));
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "getprojectnkdata") != null);
        assertEquals("新增申购", text(activity, R.id.all_titlename));
        assertEquals("9", backend.server.lastRequest(ORDER, "newload").param("projectId"));
        // The same project id is sent to the quota check as projectinfo.
        assertEquals("9", backend.server.lastRequest(ORDER, "getprojectnkdata").param("projectinfo"));
    }

    @Test
    public void aRefusedNewFormIsReported() throws Exception {
        // Only a refused load reply is registered; its message must surface as an alert.
        backend.server.answer(ORDER, "newload", read("mat", "refused"));
        screens.open(NewPurchasePagerActivity.class, new Intent().putExtra("projectId", 7));
        BackendRule.idleUntil(() -> "项目已竣工，不能新增单据".equals(lastAlert()));
    }

    @Test
    public void requestDetailsListTheMaterialsAndSubmitOnceAFlowIsChosen() throws Exception {
        backend.server.answer(ORDER, "getordergoodslistv1", read("mat", "request_detail"));
        final PurchaseMaterialListActivity activity = screens.open(PurchaseMaterialListActivity.class, new Intent().putExtra("projectId", 7).putExtra("orderId", 11).putExtra("state", 0));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Two rows from the detail reply mark that loading has finished.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("单据(SG20261214001)", text(activity, R.id.material_title));
        // The total is shown with a currency sign and two decimals.
        assertEquals("¥ 350.00", text(activity, R.id.materail_money));
        assertEquals("立即提交", text(activity, R.id.submit_btn));
        // The flow row is shown because the detail reply has isChonse set to 1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_process_rela).getVisibility());

        activity.findViewById(R.id.submit_btn).performClick();
        // While a flow must be chosen and none is, submit is refused with a toast.
        assertEquals("请选择流程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestDetailsSubmitAfterConfirming() throws Exception {
        // With isChonse changed to 0 no flow has to be chosen, so submit goes straight to
        // confirmation.
        backend.server.answer(ORDER, "getordergoodslistv1", read("mat", "request_detail").replace("\"isChonse\":1", "\"isChonse\":0"));
        backend.server.answer(ORDER, "ordermateriallistsubmit", read("mat", "saved"));
        final PurchaseMaterialListActivity activity = screens.open(PurchaseMaterialListActivity.class, new Intent().putExtra("projectId", 7).putExtra("orderId", 11).putExtra("state", 0));
        BackendRule.idleUntil(() -> count((ListView) activity.findViewById(R.id.gencenter_list)) == 2);
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("您确定要提交申购单？", lastAlert());
        confirm();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        // The submit request carries the request's id, from the orderId extra.
        assertEquals("11", backend.server.lastRequest(ORDER, "ordermateriallistsubmit").param("orderId"));
    }

    @Test
    public void purchaseOrderTakesTheRequestsMaterialsAndSavesThem() throws Exception {
        // Purchase orders use a separate handler, for both the order code and the save.
        backend.server.answer("/newmobilehandle/newGoodsOrder.ashx", "getcode", read("mat", "order_code"));
        backend.server.answer("/newmobilehandle/newGoodsOrder.ashx", "add", read("mat", "saved"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow_off"));
        backend.server.answer(ORDER, "getordergoodslistv1", read("mat", "request_detail"));
        final NewPurchaseOrderActivity activity = screens.open(NewPurchaseOrderActivity.class, new Intent().putExtra("projectId", 7).putExtra("oderId", 11));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Both the request's lines and the order code must be applied before acting.
        BackendRule.idleUntil(() -> count(list) == 2 && "CG20261214002".equals(text(activity, R.id.djnumber_tx)));
        assertEquals("11", backend.server.lastRequest(ORDER, "getordergoodslistv1").param("orderId"));
        assertEquals("王收货", text(activity, R.id.consignee_name_bt));

        activity.findViewById(R.id.update_tijiao).performClick();
        // After submit, tapping the view whose text is 保存 picks saving.
        tap("保存");
        // This success toast carries a custom view, so its text is read from that view rather than
        // through getTextOfLatestToast.
        BackendRule.idleUntil(() -> ShadowToast.getLatestToast() != null
                && allText(ShadowToast.getLatestToast().getView()).contains("保存成功"));
        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/newGoodsOrder.ashx", "add");
        assertEquals("CG20261214002", sent.form.get("orderNo"));
        // The source request's id from the extra is sent as sourceId.
        assertEquals("11", sent.form.get("sourceId"));
        JSONArray goods = JSON.parseArray(sent.form.get("goodsjson"));
        assertEquals(2, goods.size());
        // Each good carries both the request line's id and the material's goodsId.
        assertEquals("31", goods.getJSONObject(0).getString("id"));
        assertEquals("501", goods.getJSONObject(0).getString("goodsId"));
    }
}
