/*
 * Exercises the material library screens. The category list opens the library for one category,
 * the library loads its materials and filter tree, a search queries again with the typed word, and
 * the add-material form walks through its checks before posting. Screens are built with
 * Robolectric.buildActivity and a Bundle under the key data, whose id is the category. Replies
 * come from fixtures registered per GOODS or ORDER action, and each test waits with idleUntil for
 * list counts or field text that show a reply was bound. Choices made in other screens are fed
 * back by broadcast or by receiveResult.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.GOODS;
import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 材料库: the material library, its categories, and adding a material to it. */
@RunWith(RobolectricTestRunner.class)
public class MaterialLibraryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void libraryListsTheCategorysMaterialsAndOpensOne() throws Exception {
        // The library makes two requests on opening, its materials from GOODS listv1 and its
        // filters from ORDER newfilterlistbytree, so both answers are needed for the wait below to
        // finish.
        backend.server.answer(GOODS, "listv1", read("purchase", "library"));
        backend.server.answer(ORDER, "newfilterlistbytree", read("purchase", "library_filters"));
        // id 2 in the data bundle is the category; num is passed as 1 in each library and category
        // test here.
        Bundle data = new Bundle();
        data.putInt("num", 1);
        data.putInt("id", 2);
        final MaterialCollectionBdActivity activity = Robolectric.buildActivity(MaterialCollectionBdActivity.class,
                new Intent().putExtra("data", data).putExtra("title", "瓷砖")).setup().get();
        // The lists must show one material row and two filter rows before the row text and the
        // request are checked.
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 1 && count(activity, R.id.material_addrees_list) == 2);

        // The title extra 瓷砖 becomes the bar title.
        assertEquals("瓷砖", text(activity, R.id.all_titlename));
        // the library's url names its category, then appends the (empty) category filter again
        assertEquals("2,", backend.server.lastRequest(GOODS, "listv1").param("categoryId"));
        // A row shows the code in parentheses, two spaces and then the name, and the stock is
        // prefixed with 库存：.
        assertEquals("( A01 )  防滑地砖", rowText(list(activity, R.id.gencenter_list), 0, R.id.matename));
        assertEquals("库存：320", rowText(list(activity, R.id.gencenter_list), 0, R.id.repertoryBlance));

        // A click at position 0 opens the details screen with the material's own id 88 from the
        // fixture, not the category id 2.
        list(activity, R.id.gencenter_list).performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MateCollectionDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(88, opened.getBundleExtra("data").getInt("id"));
    }

    @Test
    public void aSearchSendsTheWordAsTypedWithTheFilters() throws Exception {
        backend.server.answer(GOODS, "listv1", read("purchase", "library"));
        backend.server.answer(ORDER, "newfilterlistbytree", read("purchase", "library_filters"));
        Bundle data = new Bundle();
        data.putInt("num", 1);
        data.putInt("id", 2);
        final MaterialCollectionBdActivity activity = Robolectric.buildActivity(MaterialCollectionBdActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 1);
        // Clearing the recorded requests makes awaitRequest below match only the search query, not
        // the load that already happened.
        backend.server.clear();
        ((SearchView) activity.findViewById(R.id.search_view)).setIntoSearch("3#角钢");
        // The search reply is awaited for up to 10000; the keyword keeps its # and Chinese text as
        // typed, and categoryId still reads 2 with its trailing comma.
        BackendServer.Received asked = backend.server.awaitRequest(GOODS, "listv1", 10000);
        assertEquals("3#角钢", asked.param("keyword"));
        assertEquals("2,", asked.param("categoryId"));
    }

    @Test
    public void categoriesOpenTheLibraryLimitedToOne() throws Exception {
        // Only the category list is requested here, and its fixture has three rows.
        backend.server.answer(GOODS, "categorylistv1", read("purchase", "categories"));
        Bundle data = new Bundle();
        data.putInt("num", 1);
        final MateScreenActivity activity = Robolectric.buildActivity(MateScreenActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.matescreen_list) == 3);

        // Position 1 is the second category, whose id 12 and name 卫浴 reach the library through the
        // data bundle and the title extra.
        list(activity, R.id.matescreen_list).performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialCollectionBdActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(12, opened.getBundleExtra("data").getInt("id"));
        assertEquals("卫浴", opened.getStringExtra("title"));
    }

    @Test
    public void aNewMaterialNeedsCategoryNameAndUnitThenIsSaved() throws Exception {
        // getnumber supplies the code CL-0099 once a category is chosen and addgoods gives the
        // save reply, while the upload handler gets an empty answer under the action *.
        backend.server.answer(GOODS, "getnumber", read("purchase", "goods_number"));
        backend.server.answer(GOODS, "addgoods", read("purchase", "goods_added"));
        backend.server.answer("/mobileHandle/common/UploadHandler.ashx", "*", "");
        final AddMaterialsActivity activity = Robolectric.buildActivity(AddMaterialsActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();

        // With nothing chosen, the category is asked for first, before the name or the unit.
        activity.findViewById(R.id.materials_submit_btn).performClick();
        assertEquals("请选择材料类别", ShadowToast.getTextOfLatestToast());

        // the category chooser answers with a broadcast; a number is fetched for it
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ChoseType").putExtra("choseId", 21).putExtra("choseName", "地砖"));
        // The code field filling with CL-0099 shows that the number request has answered; it was
        // sent with categoryid 21 from the broadcast.
        BackendRule.idleUntil(() -> "CL-0099".equals(text(activity, R.id.materials_code_edit)));
        assertEquals("21", backend.server.lastRequest(GOODS, "getnumber").param("categoryid"));

        // After the category comes the name check, and then the unit check.
        activity.findViewById(R.id.materials_submit_btn).performClick();
        assertEquals("请输入材料名称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.materials_name_edit)).setText("防滑地砖");
        activity.findViewById(R.id.materials_submit_btn).performClick();
        assertEquals("请选择计量单位", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.chose_unit_of_measurement).performClick();
        // The unit pick is answered through receiveResult on the intent the click started, with
        // code 293 and unit id 2, named 片.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 293, new Intent().putExtra("choseId", 2).putExtra("choseName", "片"));
        // The auxiliary_materials_tx tap comes before saving, and the saved form then carries
        // j_property 1.
        activity.findViewById(R.id.auxiliary_materials_tx).performClick();
        activity.findViewById(R.id.materials_submit_btn).performClick();
        // There is no alert to wait on here, so the wait is for the addgoods request itself.
        BackendRule.idleUntil(() -> backend.server.lastRequest(GOODS, "addgoods") != null);
        BackendServer.Received sent = backend.server.lastRequest(GOODS, "addgoods");
        // All of these fields go in the form body: category 21 from the broadcast, the typed name,
        // unit id 2 and the fetched number.
        assertEquals("21", sent.form.get("j_category"));
        assertEquals("防滑地砖", sent.form.get("j_name"));
        assertEquals("2", sent.form.get("j_baseUnit"));
        assertEquals("1", sent.form.get("j_property"));
        assertEquals("CL-0099", sent.form.get("j_number"));
    }
}
