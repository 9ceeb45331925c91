/*
 * Exercises the warehouse picking screens: a new bill, an edited bill and a bill's details, all
 * talking to a bill handler and a flow handler. The new and edit screens ask the flow handler
 * whether an approval flow applies, and the new screen also fetches a bill number; the tests wait
 * for these startup replies before acting. Picked materials reach the new screen through an
 * EventBus post rather than an activity result. The submitted goods are checked by parsing the
 * json form field. Local checks refuse with a toast, while server replies, success and refusal
 * alike, are read from the last alert.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;
import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.confirm;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking materials out of a warehouse (领料出库): a new bill, editing one, and a bill's details. */
@RunWith(RobolectricTestRunner.class)
public class PickingFormsTest {

    /**
     * Handler for the bill's number, detail, add, edit and submit actions.
     */
    static final String BILL = "/newmobilehandle/SaleBill.ashx";
    /**
     * Handler for checkischonse, the check for whether an approval flow applies.
     */
    static final String FLOW = "/newmobilehandle/projectChange.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newBillNeedsAWarehouseThenSendsThePickedMaterials() throws Exception {
        backend.server.answer(BILL, "getnumber", read("mat", "bill_number"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow_off"));
        backend.server.answer(BILL, "add", read("mat", "saved"));
        final NewPickingPurchaseActivity activity = screens.open(NewPickingPurchaseActivity.class, new Intent().putExtra("projectId", 7));
        // The test waits until the flow check has been sent, by which point the next assertion
        // expects the bill number to be shown.
        BackendRule.idleUntil(() -> backend.server.lastRequest(FLOW, "checkischonse") != null);
        assertEquals("LL20261214003", text(activity, R.id.djnumber_tx));
        assertEquals("23", backend.server.lastRequest(FLOW, "checkischonse").param("type"));

        // Submitting before a warehouse is chosen is refused on the device with a toast, and no
        // add request is sent.
        activity.findViewById(R.id.update_tijiao).performClick();
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.warehouse_linear).performClick();
        // The warehouse picker is started for a result with type 1.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.intent.getIntExtra("type", 0));
        // The result's projectNameId becomes the storehouseId sent on add, and its projectName
        // becomes the shown warehouse label.
        shadowOf(activity).receiveResult(pick.intent, 293, new Intent().putExtra("projectNameId", 3).putExtra("projectName", "主仓库"));
        assertEquals("主仓库", text(activity, R.id.warehouse_bt));

        Material.AuxiliaryPurchaseMaterialList m = new Material.AuxiliaryPurchaseMaterialList();
        m.id = 501;
        m.name = "防水涂料";
        m.count = 4;
        m.j_salePrice = "50.0";
        ArrayList<Material.AuxiliaryPurchaseMaterialList> picked = new ArrayList<>();
        picked.add(m);
        // The screen takes a posted list of picked materials from EventBus and adds its rows to
        // the bill's list; here that is one row.
        EventBus.getDefault().post(picked);
        assertEquals(1, count((ListView) activity.findViewById(R.id.gencenter_list)));

        activity.findViewById(R.id.update_tijiao).performClick();
        // Success is shown as an alert, not a toast, so the test polls lastAlert until the add
        // reply has been handled.
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(BILL, "add");
        assertEquals("3", sent.form.get("storehouseId"));
        assertEquals("LL20261214003", sent.form.get("number"));
        JSONArray goods = JSON.parseArray(sent.form.get("json"));
        assertEquals("501", goods.getJSONObject(0).getString("goodsId"));
        // count is a double, so a quantity of 4 is serialized as "4.0".
        assertEquals("4.0", goods.getJSONObject(0).getString("goodsNum"));
    }

    @Test
    public void editingABillShowsItAndRefusesAZeroQuantity() throws Exception {
        backend.server.answer(BILL, "detail", read("mat", "picking_bill"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow_off"));
        final NewPickingPurchaseEditActivity activity = screens.open(NewPickingPurchaseEditActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("orderId", 11));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The two rows come from the detail reply, so the count marks that loading has finished.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("11", backend.server.lastRequest(BILL, "detail").param("id"));
        assertEquals("LL20261214003", text(activity, R.id.djnumber_tx));
        assertEquals("主仓库", text(activity, R.id.warehouse_bt));
        assertEquals("三楼用料", text(activity, R.id.matebeizhu_ed));

        activity.findViewById(R.id.update_tijiao).performClick();
        // The detail reply contains a line with qty 0. The edit screen refuses locally and names
        // that line in its toast.
        assertEquals("PVC线管，数量不能为0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingABillSendsTheEditAndShowsARefusal() throws Exception {
        // The same bill with every zero quantity replaced by 2, so the quantity check passes and
        // the edit request goes out.
        backend.server.answer(BILL, "detail", read("mat", "picking_bill").replace("\"qty\":0", "\"qty\":2"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow_off"));
        backend.server.answer(BILL, "edit", read("mat", "refused"));
        final NewPickingPurchaseEditActivity activity = screens.open(NewPickingPurchaseEditActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("orderId", 11));
        BackendRule.idleUntil(() -> count((ListView) activity.findViewById(R.id.gencenter_list)) == 2);
        activity.findViewById(R.id.update_tijiao).performClick();
        // The refused reply's message appears as an alert, yet the edit request is still recorded
        // and can be inspected.
        BackendRule.idleUntil(() -> "项目已竣工，不能新增单据".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(BILL, "edit");
        assertEquals("11", sent.param("id"));
        assertEquals("3", sent.form.get("storehouseId"));
        // Both lines from the loaded bill are sent in the json field, not just changed ones.
        assertEquals(2, JSON.parseArray(sent.form.get("json")).size());
    }

    @Test
    public void billDetailsShowTheBillAndSubmitAfterConfirming() throws Exception {
        backend.server.answer(BILL, "detail", read("mat", "picking_bill"));
        backend.server.answer(BILL, "submitflow", read("mat", "saved"));
        final PickingMaterialListActivity activity = screens.open(PickingMaterialListActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("orderId", 11).putExtra("state", 0));
        // The details screen is opened with state 0, and its list fills from the same detail reply
        // as the edit screen.
        BackendRule.idleUntil(() -> count((ListView) activity.findViewById(R.id.gencenter_list)) == 2);
        assertEquals("滨江花园3栋", text(activity, R.id.tv_order_title));
        assertEquals("单据编号：LL20261214003", text(activity, R.id.tv_order_bill));
        assertEquals("李材料员", text(activity, R.id.tv_order_people));

        activity.findViewById(R.id.submit_btn).performClick();
        // Submitting first asks for confirmation. The submitflow request is sent only after
        // confirm() accepts the dialog.
        assertEquals("您确定要提交领料单？", lastAlert());
        confirm();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        assertEquals("11", backend.server.lastRequest(BILL, "submitflow").param("id"));
    }
}
