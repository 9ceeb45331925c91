/*
 * Drives the owner material screens in Robolectric against a stub backend. BackendRule serves
 * canned replies by handler path and action, and Screens opens activities with the extras their
 * caller would pass. Each test registers its replies before it opens a screen, because the screen
 * requests data as soon as it is created. It then checks what is shown, taps a row or button, and
 * reads back either the next started intent or the last request the stub received. Saves are
 * asynchronous, so tests use BackendRule.idleUntil before reading a request.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StageSpecificationSelectionDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.shownList;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A region's chosen materials, the material search opened from it and one material's details. */
@RunWith(RobolectricTestRunner.class)
public class OwnerMaterialsTest {

    /**
     * This is the same path as OwnerJson.URL. The list, detail, add, update and edit actions below
     * are told apart only by their action name.
     */
    static final String CHOSEN = "/mobileHandle/materialcategory/clientchosematerial.ashx";
    /**
     * Goods-dictionary handler that the material search queries with the listv1 action.
     */
    static final String GOODS = "/mobileHandle/materialapply/goodsdictionary.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void theMaterialSearchListsTheLibraryAndOpensTheSpecificationChoice() throws Exception {
        // The reply must be in place before the screen opens, because OwnerRecordActivity asks for
        // the library while it is being created.
        backend.server.answer(GOODS, "listv1", read("material", "goods_library"));
        // As OwnerMaterialProductListActivity starts it.
        final OwnerRecordActivity activity = screens.open(OwnerRecordActivity.class,
                new Intent().putExtra("status", 1).putExtra("projectId", 7).putExtra("chonseRegionId", 12));
        final ListView list = shownList(activity, 2);
        assertEquals("搜索材料", text(activity, R.id.all_titlename));
        // The search starts from page 1; the page index is sent as a query parameter.
        assertEquals("1", backend.server.lastRequest(GOODS, "listv1").param("pageindex"));
        // The row text puts the goods code in parentheses with spaces inside them, followed by two
        // spaces and the name.
        assertEquals("( CZ-02 )  瓷砖", text(row(list, 1), R.id.name_record_item));
        assertEquals("规格：800*800", text(row(list, 1), R.id.spec_record_item));

        // With status 1 a tap on a row opens the stage specification choice as an add. The row's
        // goods id and the region from the incoming intent are carried over.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StageSpecificationSelectionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(501, next.getIntExtra("goodsId", 0));
        assertEquals(12, next.getIntExtra("chonseRegionId", 0));
        // The default passed is false, so this assertion passes only if the extra was actually set
        // to true.
        assertTrue(next.getBooleanExtra("isAdd", false));
    }

    @Test
    public void aSearchFromAPackageRegionOpensTheReplacementChoice() throws Exception {
        backend.server.answer(GOODS, "listv1", read("material", "goods_library"));
        final OwnerRecordActivity activity = screens.open(OwnerRecordActivity.class, new Intent().putExtra("projectId", 7)
                .putExtra("chonseRegionId", 12).putExtra("ChoiceType", 2).putExtra("typeNumber", 3).putExtra("id", 71));
        final ListView list = shownList(activity, 2);
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecificationSelectionDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 is the second library entry (goods 502). Its id travels as mChangegoodsId,
        // chonseRegionId 12 becomes regionmaterilid, and typeNumber 3 becomes selectIndex.
        assertEquals(502, next.getIntExtra("mChangegoodsId", 0));
        assertEquals(12, next.getIntExtra("regionmaterilid", 0));
        assertEquals(3, next.getIntExtra("selectIndex", 0));
    }

    @Test
    public void aRegionsMaterialsShowTheirTotalsSaveTheirCountsAndOpenOne() throws Exception {
        backend.server.answer(CHOSEN, "chonsemateriallist", read("material", "region_materials"));
        backend.server.answer(CHOSEN, "editregionmaterial", read("material", "saved"));
        // As OwnerSelectionActivity starts it.
        final OwnerMaterialProductListActivity activity = screens.open(OwnerMaterialProductListActivity.class,
                new Intent().putExtra("id", 12).putExtra("projectId", 7).putExtra("status", 0));
        final ListView list = shownList(activity, 1);
        // The region id arrives as the intent's "id" extra (12) and is sent to the server as
        // regionId.
        assertEquals("12", backend.server.lastRequest(CHOSEN, "chonsemateriallist").param("regionId"));
        assertEquals("客厅", text(activity, R.id.material_title));
        assertEquals("2560.0", text(activity, R.id.materail_money));
        assertEquals("2", text(activity, R.id.material_num));
        assertEquals("实木地板", text(row(list, 0), R.id.material_title));

        activity.findViewById(R.id.submit_btn).performClick();
        // The save goes out asynchronously after the click, so the test waits until the stub has
        // recorded it.
        BackendRule.idleUntil(() -> backend.server.lastRequest(CHOSEN, "editregionmaterial") != null);
        // Each saved material is sent as id, a pipe, and its count written as a double; here one
        // row gives "71|20.0".
        assertEquals("71|20.0", backend.server.lastRequest(CHOSEN, "editregionmaterial").form.get("regionmaterils"));

        // itemClick is called directly instead of performing a list click.
        activity.itemClick(0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialDetailsActivity.class.getName(), details.getComponent().getClassName());
        // goodsId is passed as a String extra while productId is an int. MaterialDetailsActivity
        // receives the same types in the next test.
        assertEquals("501", details.getStringExtra("goodsId"));
        assertEquals(71, details.getIntExtra("productId", 0));
        // The default passed is true, so this shows that an opened row is an edit, not an add.
        assertFalse(details.getBooleanExtra("isAdd", true));
    }

    @Test
    public void aChosenMaterialShowsItsDetailsAndSavesTheNewCount() throws Exception {
        backend.server.answer(CHOSEN, "materialdetail", read("material", "material_detail"));
        backend.server.answer(CHOSEN, "updateregionmaterial", read("material", "saved"));
        // As OwnerMaterialProductListActivity opens a row.
        final MaterialDetailsActivity activity = screens.open(MaterialDetailsActivity.class, new Intent().putExtra("status", 0)
                .putExtra("chonseRegionId", 12).putExtra("projectId", 7).putExtra("goodsId", "501").putExtra("id", 71)
                .putExtra("setmealtype", 1).putExtra("productId", 71).putExtra("productType", 2).putExtra("isAdd", false));
        // The name appearing means the detail reply has been applied; only then are the request
        // and fields checked.
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.name_material_details)));
        BackendServer.Received asked = backend.server.lastRequest(CHOSEN, "materialdetail");
        assertEquals("501", asked.param("goodsId"));
        // The "id" extra (71) is sent with the detail request next to goodsId.
        assertEquals("71", asked.param("id"));
        assertEquals("圣象", text(activity, R.id.brand_name_material_details));
        assertEquals("平方米", text(activity, R.id.unit_material_details));
        // When isAdd is false, the button reads as a save of an existing choice.
        assertEquals("保存", text(activity, R.id.added_material_details_bt));

        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("25");
        activity.findViewById(R.id.added_material_details_bt).performClick();
        // The activity finishes once the update succeeds, so waiting for that guarantees the
        // request has been recorded.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "updateregionmaterial");
        assertEquals("501", sent.form.get("goodsId"));
        // The typed text "25" is parsed and sent back as a double.
        assertEquals("25.0", sent.form.get("number"));
        // The expected total is the new count times a unit price of 128: 25 × 128 = 3200.0.
        assertEquals("3200.0", sent.form.get("totalAmount"));
        assertEquals("71", sent.form.get("id"));
    }

    @Test
    public void anAddAtTheIncrementPriceSendsTheIncrementTotal() throws Exception {
        // The prices are inline so the numbers are visible: salePrice and xPrice are 128, zPrice
        // is 150, and isShowPricetype is 2.
        backend.server.answer(CHOSEN, "materialdetail", "{\"status\":200,\"data\":{\"id\":501,\"name\":\"实木地板\",\"unitName\":\"平方米\","
                + "\"salePrice\":128,\"number\":1,\"totalamount\":128,\"isLimit\":0,\"isShowPricetype\":2,\"xPrice\":128,\"zPrice\":150}}");
        // With isAdd true, the button posts addregionmaterial instead of updateregionmaterial.
        backend.server.answer(CHOSEN, "addregionmaterial", read("material", "saved"));
        // As StageSpecificationSelectionDetailsActivity hands on a searched material.
        final MaterialDetailsActivity activity = screens.open(MaterialDetailsActivity.class, new Intent().putExtra("status", 0)
                .putExtra("chonseRegionId", 12).putExtra("projectId", 7).putExtra("goodsId", "501").putExtra("isAdd", true));
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.name_material_details)));

        ((EditText) activity.findViewById(R.id.number_material_details_et)).setText("3");
        activity.findViewById(R.id.added_material_details_bt).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(CHOSEN, "addregionmaterial") != null);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "addregionmaterial");
        // A pricetype of "1" marks the add as made at the increment price.
        assertEquals("1", sent.form.get("pricetype"));
        // The expected total uses zPrice, not salePrice: 3 × 150 = 450.0, where salePrice would
        // give 384.
        assertEquals("450.0", sent.form.get("totalAmount"));
    }
}
