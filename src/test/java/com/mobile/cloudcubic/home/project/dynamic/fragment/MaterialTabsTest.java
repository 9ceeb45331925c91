/*
 * Drives a project's material tabs under Robolectric against the scripted backend held by
 * BackendRule. Each test first registers canned replies, keyed by handler path and action. It then
 * shows one fragment through DynamicTabs and polls with BackendRule.idleUntil until the list holds
 * the expected number of rows. Finally it asserts on the rendered text, on the parameters the
 * fragment sent, and on the Intent that a click started, read from tabs.next(). JUnit builds a new
 * test object for every method, so each test gets its own BackendRule instance.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.OwnerSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.StageSelectionActivity;
import com.mobile.cloudcubic.home.material.picking.PickingMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.dynamic.DynamicTabs;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.project.dynamic.DynamicTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A project's material tabs: requests, pickings, goods orders and the owner's selections. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTabsTest {

    /**
     * One handler serves several actions, told apart by the action name: "newlist" for the bills,
     * "getcreaterequestlist" for the creatable types, and the two delete actions that the deletion
     * test expects never to be sent.
     */
    private static final String REQUESTS = "/newmobilehandle/newRequestOrder.ashx";
    /**
     * Shared by the owner-stage tests, which use action "chonsestagelist", and the owner-selection
     * tests, which use action "list".
     */
    private static final String CHOSEN = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Both replies must be registered before show(), because the fragment sends its requests as
     * soon as it is displayed.
     */
    @Test
    public void requestsListTheBillsAndARowOpensItsMaterials() throws Exception {
        backend.server.answer(REQUESTS, "newlist", read("dynamic", "subscriptions"));
        backend.server.answer(REQUESTS, "getcreaterequestlist", read("dynamic", "create_types"));
        DynamicTabs tabs = new DynamicTabs();
        // The 12 passed here is the project id that comes back as the "projectId" extra asserted
        // below.
        MaterialSubscribeFragment fragment = tabs.show(MaterialSubscribeFragment.newInstance(12, 0));
        ListView list = (ListView) fragment.getView().findViewById(R.id.list_material_subscribe);
        // Waiting only for two rows could end the poll while the type request is still
        // outstanding, so both conditions are required before asserting.
        BackendRule.idleUntil(() -> count(list) == 2
                && backend.server.lastRequest(REQUESTS, "getcreaterequestlist") != null);

        // The bill list is asked for with "isnew" set to "4"; the assertion pins that value.
        assertEquals("4", backend.server.lastRequest(REQUESTS, "newlist").param("isnew"));
        assertEquals("SG001", text(row(list, 0), R.id.order_name));
        list.performItemClick(row(list, 0), 0, 0);
        // next() yields the Intent the click started. RecordTabsTest shows it returning null when
        // nothing was started.
        Intent next = tabs.next();
        assertEquals(PurchaseMaterialListActivity.class.getName(), next.getComponent().getClassName());
        // The order id is 301, which is the first row of the subscriptions reply, while the
        // project id is the 12 given to newInstance.
        assertEquals(301, next.getIntExtra("orderId", 0));
        assertEquals(12, next.getIntExtra("projectId", 0));
    }

    @Test
    public void aSubmittedWorkerCostOrAnUndeletableBillIsNotDeleted() throws Exception {
        backend.server.answer(REQUESTS, "newlist", read("dynamic", "subscriptions"));
        backend.server.answer(REQUESTS, "getcreaterequestlist", read("dynamic", "create_types"));
        MaterialSubscribeFragment fragment = new DynamicTabs().show(MaterialSubscribeFragment.newInstance(12, 0));
        ListView list = (ListView) fragment.getView().findViewById(R.id.list_material_subscribe);
        BackendRule.idleUntil(() -> count(list) == 2);

        // Row 1 is refused with a toast, read through ShadowToast. Row 0 is refused with an alert
        // dialog, read through lastAlert(). Each refusal is therefore checked on its own channel.
        row(list, 1).findViewById(R.id.menu_right_tx).performClick();
        assertEquals("已提交内容不能删除", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.menu_right_tx).performClick();
        assertEquals("该申购单不可删除", lastAlert());
        // Both delete actions are checked because the two refused rows differ in kind. Neither
        // action may reach the server.
        assertNull(backend.server.lastRequest(REQUESTS, "delete"));
        assertNull(backend.server.lastRequest(REQUESTS, "deleteworkercostorder"));
    }

    @Test
    public void pickingsListTheBillsAndARowOpensItsMaterials() throws Exception {
        backend.server.answer("/newmobilehandle/SaleBill.ashx", "list", read("dynamic", "pickings"));
        DynamicTabs tabs = new DynamicTabs();
        PickingFragment fragment = tabs.show(PickingFragment.newInstance(12));
        ListView list = (ListView) fragment.getView().findViewById(R.id.list_material_subscribe);
        BackendRule.idleUntil(() -> count(list) == 1);

        // texts() collects the row's displayed strings, so contains() checks the content without
        // depending on which view shows it.
        assertTrue(texts(row(list, 0)).contains("LL001"));
        assertTrue(texts(row(list, 0)).contains("制单人：张工长"));
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = tabs.next();
        assertEquals(PickingMaterialListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(501, next.getIntExtra("orderId", 0));
    }

    @Test
    public void ordersListTheGoodsOrdersAndOpenTheDetailsTheirTypeNeeds() throws Exception {
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "goodorderv1", read("dynamic", "goods_orders"));
        DynamicTabs tabs = new DynamicTabs();
        OrderFormFragment fragment = tabs.show(OrderFormFragment.newInstance(12));
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_order_form);
        BackendRule.idleUntil(() -> count(list) == 2);

        // This handler takes the lowercase "projectid", whereas others tested here use
        // "projectId". Each assertion pins the name the fragment actually sends.
        assertEquals("12", backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx", "goodorderv1").param("projectid"));
        assertEquals("订单金额：¥5600.00", text(row(list, 0), R.id.tv_order_amount));
        assertEquals("备注：加急", text(row(list, 0), R.id.tv_remark));
        // The second order has no remark; its remark field shows the small-order fee instead.
        assertEquals("小单费：30.00", text(row(list, 1), R.id.tv_remark));
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = tabs.next();
        // The row's type decides the target: row 0 opens PurchaseOrderDetailActivity with id 401
        // and a float "numberCount" of 6. Row 1 opens OrderDetailActivity with id 402.
        assertEquals(PurchaseOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(401, next.getIntExtra("id", 0));
        // The delta of 0f demands an exact float match.
        assertEquals(6f, next.getFloatExtra("numberCount", 0), 0f);
        list.performItemClick(row(list, 1), 1, 1);
        next = tabs.next();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(402, next.getIntExtra("id", 0));
    }

    @Test
    public void ownerStagesShowTheTotalsAndASignedListCannotBeWithdrawn() throws Exception {
        backend.server.answer(CHOSEN, "chonsestagelist", read("dynamic", "owner_stages"));
        DynamicTabs tabs = new DynamicTabs();
        OwnerSelectionFragment fragment = tabs.show(OwnerSelectionFragment.newInstance(12));
        ListView list = (ListView) fragment.getView().findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 1);

        View view = fragment.getView();
        assertEquals("已选材料", text(view, R.id.material_title));
        // The stage total is shown exactly as the reply gives it, 12000.5, with no currency
        // formatting.
        assertEquals("12000.5", text(view, R.id.materail_money));
        assertEquals("撤销", text(view, R.id.submit_btn));
        assertTrue(texts(row(list, 0)).contains("客厅"));
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = tabs.next();
        assertEquals(OwnerSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(601, next.getIntExtra("stageId", 0));

        // For a signed list the withdraw button only shows a toast. No "submitstagetotal" request
        // may follow.
        view.findViewById(R.id.submit_btn).performClick();
        assertEquals("该项目延期已签署盖章，无法撤销。", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CHOSEN, "submitstagetotal"));
    }

    @Test
    public void ownerSelectionsListTheRecordsAndARowOpensItsStages() throws Exception {
        backend.server.answer(CHOSEN, "list", read("dynamic", "owner_selections"));
        DynamicTabs tabs = new DynamicTabs();
        OwnerSelectionNewFragment fragment = tabs.show(OwnerSelectionNewFragment.newInstance(12, "翠苑小区3幢502"));
        // RecyclerViewLayout wraps the RecyclerView, so the list is unwrapped first. Rows are then
        // counted through the adapter, since count() is applied here only to ListViews.
        RecyclerView list = ((RecyclerViewLayout) fragment.getView().findViewById(R.id.recycler_refresh)).getRecyclerView();
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.add_tx).getVisibility());
        View record = row(list, 0);
        assertTrue(texts(record).contains("主材选材"));
        assertTrue(texts(record).contains("创建人：王先生"));
        // The click goes to the row's click_item child, because a RecyclerView offers no
        // item-click call like ListView.performItemClick.
        record.findViewById(R.id.click_item).performClick();
        Intent next = tabs.next();
        assertEquals(StageSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(701, next.getIntExtra("ownerRegionMaterialId", 0));
    }

    @Test
    public void ownerSelectionsShownBeforeTheirViewIsMadeLoadWithIt() throws Exception {
        backend.server.answer(CHOSEN, "list", read("dynamic", "owner_selections"));
        OwnerSelectionNewFragment fragment = OwnerSelectionNewFragment.newInstance(12, "翠苑小区3幢502");
        // The visible hint is set before the fragment has a view. The test checks that the list
        // request is still sent once the view is created.
        fragment.setUserVisibleHint(true); // as a pager makes its first tab visible, before adding it
        // Adding the fragment with commitNow places it into the host's content area at once,
        // bypassing tabs.show().
        new DynamicTabs().host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // awaitRequest polls for the request up to a limit of 10000. Here the project id travels
        // as "projectId".
        assertEquals("12", backend.server.awaitRequest(CHOSEN, "list", 10000).param("projectId"));
    }

    @Test
    public void ownerStagesInTheNewModeOfferNoAddButton() throws Exception {
        // The "mat" data set gives a two-row stage list in the new mode, unlike the one-row
        // "dynamic" reply used above.
        backend.server.answer(CHOSEN, "chonsestagelist", read("mat", "owner_stages"));
        OwnerSelectionFragment fragment = new DynamicTabs().show(OwnerSelectionFragment.newInstance(12));
        BackendRule.idleUntil(() -> count((ListView) fragment.getView().findViewById(R.id.gencenter_list)) == 2);

        // In this mode the title changes and the add button is hidden.
        assertEquals("已确认材料", text(fragment.getView(), R.id.material_title));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.add_btn).getVisibility());
    }
}
