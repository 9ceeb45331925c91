/*
 * Walks a customer's material selection from the list of records down to stages, regions, packages
 * and purchase orders. Each test registers stub replies on the chosen-material handler, opens the
 * screen through the Screens rule with the extras its caller would pass, and waits for the
 * asynchronous load. It then asserts shown text, the intent a tap starts, or the form and query
 * values of the last request. Submits are checked by waiting for the 提交成功 alert. One test keeps a
 * socket from hangUp open to make loading fail.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.StandardPackageNewActivity;
import com.mobile.cloudcubic.home.material.owner.position.GeneratePurchaseOrderActivity;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.home.MatJson.confirm;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.shownList;
import static com.mobile.cloudcubic.TestData.hangUp;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's material choices (业主选材): records, stages, a stage's regions, packages, purchase orders. */
@RunWith(RobolectricTestRunner.class)
public class OwnerSelectionScreensTest {

    /**
     * The stage, region and package actions all share this handler path.
     */
    static final String CHOSEN = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void recordsListOpensARecordsStages() throws Exception {
        backend.server.answer(CHOSEN, "list", read("mat", "owner_records"));
        final StageSelectionOwnerActivity activity = screens.open(StageSelectionOwnerActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("customerType", 0).putExtra("projectName", "滨江花园3栋"));
        // Records appear in a RecyclerView held inside RecyclerViewLayout, so the inner view is
        // fetched to count and read its rows.
        final RecyclerView list = ((RecyclerViewLayout) activity.findViewById(R.id.recycler_refresh)).getRecyclerView();
        // The list fills asynchronously, so the test waits for its single record.
        BackendRule.idleUntil(() -> count(list) == 1);
        assertEquals("主卧选材单", text(row(list, 0), R.id.selection_name_tx));
        assertEquals("创建人：孙设计", text(row(list, 0), R.id.selection_user_tx));

        // The click listener sits on click_item inside the row, not on the row itself.
        row(list, 0).findViewById(R.id.click_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StageSelectionActivity.class.getName(), next.getComponent().getClassName());
        // The record's id is passed on as ownerRegionMaterialId together with the project id from
        // the intent.
        assertEquals(31, next.getIntExtra("ownerRegionMaterialId", 0));
        assertEquals(7, next.getIntExtra("projectId", 0));
    }

    @Test
    public void stagesShowTheTotalsOpenTheirPackagesAndSubmit() throws Exception {
        backend.server.answer(CHOSEN, "chonsestagelist", read("mat", "owner_stages"));
        backend.server.answer(CHOSEN, "submitstagetotal", read("mat", "saved"));
        final StageSelectionActivity activity = screens.open(StageSelectionActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("customerType", 0).putExtra("ownerRegionMaterialId", 31));
        final ListView list = shownList(activity, 2);
        // The record id from the intent is sent as a query parameter.
        assertEquals("31", backend.server.lastRequest(CHOSEN, "chonsestagelist").param("ownerRegionMaterialId"));
        assertEquals("已确认材料", text(activity, R.id.material_title));
        assertEquals("1500.0", text(activity, R.id.materail_money));
        assertEquals("提交", text(activity, R.id.submit_btn));
        assertTrue(allText(row(list, 0)).contains("水电阶段"));

        // The two rows open different package screens: row 0 opens the standard package, and row 1
        // opens its by-category version.
        list.performItemClick(row(list, 0), 0, 0);
        Intent standard = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandardPackageActivity.class.getName(), standard.getComponent().getClassName());
        // The stage's id and package name travel with the intent.
        assertEquals(3, standard.getIntExtra("stageId", 0));
        assertEquals("经典套餐", standard.getStringExtra("packagename"));
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(StandardPackageNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.submit_btn).performClick();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "submitstagetotal");
        // Submitting sends status "1" in the form and the record id in the query.
        assertEquals("1", sent.form.get("status"));
        assertEquals("31", sent.param("ownerRegionMaterialId"));
    }

    @Test
    public void stageRegionsListThemAndSubmitAfterConfirming() throws Exception {
        backend.server.answer(CHOSEN, "chonsedRegionList", read("mat", "owner_regions"));
        backend.server.answer(CHOSEN, "submitstage", read("mat", "saved"));
        final OwnerSelectionActivity activity = screens.open(OwnerSelectionActivity.class, new Intent().putExtra("stageId", 3)
                .putExtra("projectId", 7).putExtra("stagename", "水电阶段").putExtra("title", "水电").putExtra("status", 0));
        final ListView list = shownList(activity, 2);
        assertEquals("水电", text(activity, R.id.all_titlename));
        assertEquals("未提交", text(activity, R.id.material_status));
        assertEquals("1200.5", text(activity, R.id.materail_money));
        // With status 0 the stage is still open, so the button offers to submit every region.
        assertEquals("一键提交", text(activity, R.id.submit_btn));

        activity.findViewById(R.id.submit_btn).performClick();
        // The submit asks for confirmation first, and confirm() accepts it; no request goes out
        // before that.
        assertEquals("提交后，该选材单将无法继续添加材料，是否确认提交？", lastAlert());
        confirm();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "submitstage");
        assertEquals("1", sent.form.get("status"));
        // The stage id from the intent is sent as a query parameter.
        assertEquals("3", sent.param("stageId"));
    }

    @Test
    public void regionProductsShowARegionTabEach() throws Exception {
        backend.server.answer(CHOSEN, "chonsedRegionListnew", read("mat", "owner_regions"));
        final OwnerMaterialRegionProductListActivity activity = screens.open(OwnerMaterialRegionProductListActivity.class,
                new Intent().putExtra("stageId", 3).putExtra("projectId", 7).putExtra("stagename", "水电阶段").putExtra("title", "水电").putExtra("status", 0));
        // Tabs are built from the region list after it loads, one per region, so the test waits
        // for a region name to appear.
        BackendRule.idleUntil(() -> allText(activity.findViewById(R.id.enhance_tab_layout)).contains("厨房"));
        assertTrue(allText(activity.findViewById(R.id.enhance_tab_layout)).contains("客厅"));
        assertEquals("提交", text(activity, R.id.material_confirm_tx));
    }

    @Test
    public void aRegionsSaveSendsTheMaterialsAfterOneWithNoCount() throws Exception {
        backend.server.answer(CHOSEN, "chonsedRegionListnew", read("mat", "owner_regions"));
        // Inline data puts a zero-count material (91) before a counted one (92) in the same
        // position.
        backend.server.answer(CHOSEN, "chonsemateriallistnew", "{\"status\":200,\"data\":{\"status\":0,\"sendNum\":\"0\","
                + "\"totalAmount\":\"256\",\"totalRegion\":\"2\",\"pRows\":[{\"regionPositionChonsed\":21,\"regionPositionName\":\"地面\","
                + "\"number\":\"2\",\"totalAmount\":\"256\",\"rows\":["
                + "{\"id\":91,\"goodsid\":601,\"goodsName\":\"强化地板\",\"number\":\"0\",\"salePrice\":\"128\"},"
                + "{\"id\":92,\"goodsid\":602,\"goodsName\":\"复合地板\",\"number\":\"2\",\"salePrice\":\"128\"}]}]}}");
        backend.server.answer(CHOSEN, "editregionmaterial", read("mat", "saved"));
        final OwnerMaterialRegionProductListActivity activity = screens.open(OwnerMaterialRegionProductListActivity.class,
                new Intent().putExtra("stageId", 3).putExtra("projectId", 7).putExtra("stagename", "水电阶段").putExtra("title", "水电").putExtra("status", 0));
        // The test waits until the page has drawn the position's count before saving.
        BackendRule.idleUntil(() -> allText(activity.findViewById(R.id.approval_tab_viewpage)).contains("材料数量:2"));

        activity.findViewById(R.id.material_save_tx).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(CHOSEN, "editregionmaterial") != null);
        // Only 92 goes out, as "id|count" with a double count. The zero-count row before it is
        // left out without stopping the rest.
        assertEquals("92|2.0", backend.server.lastRequest(CHOSEN, "editregionmaterial").form.get("regionmaterils"));
    }

    @Test
    public void regionProductsThatCannotLoadCloseThemselves() throws Exception {
        // The socket from hangUp stays open for the block and is closed by try-with-resources.
        // While it is open the screen's load fails.
        try (ServerSocket ignored = hangUp()) {
            final OwnerMaterialRegionProductListActivity activity = screens.open(OwnerMaterialRegionProductListActivity.class,
                    new Intent().putExtra("stageId", 3).putExtra("projectId", 7));
            // A failed load makes the activity finish itself, which is the only thing asserted.
            BackendRule.idleUntil(activity::isFinishing);
        }
    }

    @Test
    public void standardPackageShowsItsRegionsAsTabs() throws Exception {
        backend.server.answer(CHOSEN, "getpackageregion", read("mat", "owner_regions"));
        final StandardPackageActivity activity = screens.open(StandardPackageActivity.class, new Intent().putExtra("stageId", 3)
                .putExtra("projectId", 7).putExtra("packagename", "经典套餐").putExtra("isPackageIn", 1).putExtra("title", "水电"));
        BackendRule.idleUntil(() -> allText(activity.findViewById(R.id.enhance_tab_layout)).contains("厨房"));
        // The package regions are requested with the stage under the parameter name "stage".
        assertEquals("3", backend.server.lastRequest(CHOSEN, "getpackageregion").param("stage"));
        assertEquals("水电", text(activity, R.id.all_titlename));
        assertEquals("提交", text(activity, R.id.topayfor_submit_tx));
    }

    @Test
    public void standardPackageByCategoryShowsTheCategoriesAsTabs() throws Exception {
        // The by-category screen uses the v1 action, and each returned row becomes a tab.
        backend.server.answer(CHOSEN, "getpackageregionv1", read("mat", "owner_regions"));
        final StandardPackageNewActivity activity = screens.open(StandardPackageNewActivity.class, new Intent().putExtra("stageId", 4)
                .putExtra("projectId", 7).putExtra("packagename", "经典套餐").putExtra("isPackageIn", 0).putExtra("title", "主材"));
        BackendRule.idleUntil(() -> allText(activity.findViewById(R.id.enhance_tab_layout)).contains("卫浴"));
        assertTrue(allText(activity.findViewById(R.id.enhance_tab_layout)).contains("瓷砖"));
        assertEquals("4", backend.server.lastRequest(CHOSEN, "getpackageregionv1").param("stage"));
    }

    @Test
    public void purchaseOrderNeedsARegionAndSendsTheChosenOnes() throws Exception {
        backend.server.answer(CHOSEN, "chonsedRegionListnew", read("mat", "owner_regions"));
        // Purchase orders go to a separate handler path.
        backend.server.answer("/newmobilehandle/newRequestOrder.ashx", "createrequstorder", read("mat", "saved"));
        final GeneratePurchaseOrderActivity activity = screens.open(GeneratePurchaseOrderActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("stageId", 3).putExtra("ownerRegionMaterialId", 31));
        // The list is looked up directly and counted until both regions are shown.
        final ListView list = (ListView) activity.findViewById(R.id.listviewscroll_area_material_view);
        BackendRule.idleUntil(() -> count(list) == 2);
        assertTrue(allText(row(list, 1)).contains("厨房"));

        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        // Creating an order with no region ticked shows a toast and sends no request.
        assertEquals("最少要选择一项", ShadowToast.getTextOfLatestToast());

        list.performItemClick(row(list, 1), 1, 0);
        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/newRequestOrder.ashx", "createrequstorder");
        // The single tapped region's id goes out comma-wrapped, and the record id goes in the
        // query.
        assertEquals(",6,", sent.form.get("idstr"));
        assertEquals("31", sent.param("ownerRegionMaterialId"));
    }
}
