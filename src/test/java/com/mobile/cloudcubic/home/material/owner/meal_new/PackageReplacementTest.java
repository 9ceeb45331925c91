/*
 * Robolectric tests cover a package material's replacement list, whose choices sit in fragment
 * pages, and adding a scanned material to a region. page finds one page's list by the index
 * argument stored in each fragment. The OwnerPackageName preference set in reset forms the start
 * of the replacement screen's title. Tests register stub answers on the shared handler path, drive
 * rows and buttons by view id, and read the started intent or the last request.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The replacement choices of a package material, and adding a scanned material to a region. */
@RunWith(RobolectricTestRunner.class)
public class PackageReplacementTest {

    static final String CHOSEN = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Before
    public void reset() {
        ShadowToast.reset();
        // The replacement title asserted below begins with this value followed by a fixed suffix.
        TestData.pref("OwnerPackageName", "标配");
    }

    /**
     * Pages are matched on the int index in each fragment's arguments, with -1 as the fallback so
     * a fragment without that key cannot match page 0.
     */
    private static ListView page(MealMaterialsReplaceListActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("index", -1) == index) {
                // The list is looked up in the fragment's own view, since the pages share the
                // gencenter_list id and a search from the activity would return only the first
                // match.
                return (ListView) f.getView().findViewById(R.id.gencenter_list);
            }
        }
        // A missing page fails the test with its index instead of a null pointer.
        throw new AssertionError("no page " + index);
    }

    @Test
    public void theFirstReplacementPageListsTheEqualMaterialsAndOpensOne() throws Exception {
        backend.server.answer(CHOSEN, "getchangematerials", read("material", "change_materials"));
        // As StandardMealConfirmDetailActivity opens it.
        final MealMaterialsReplaceListActivity activity = screens.open(MealMaterialsReplaceListActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("typeNumber", 1)
                .putExtra("selectIndex", 1).putExtra("id", 31));
        assertEquals("标配-选材更换", text(activity, R.id.all_titlename));
        BackendRule.idleUntil(() -> count(page(activity, 0)) == 2);
        // The change list request carries regionmaterilid 81 from the extras.
        assertEquals("81", backend.server.lastRequest(CHOSEN, "getchangematerials").param("regionmaterilid"));
        final ListView equal = page(activity, 0);
        assertEquals("复合地板", text(row(equal, 1), R.id.material_title));

        // Tapping row 1 opens specification choice with that row's goods id 602, state 2 and the
        // regionmaterilid 81 passed through.
        equal.performItemClick(row(equal, 1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecificationSelectionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(602, next.getIntExtra("goodsId", 0));
        assertEquals(2, next.getIntExtra("state", 0));
        assertEquals(81, next.getIntExtra("regionmaterilid", 0));
    }

    @Test
    public void aScannedMaterialNeedsACategoryAndIsAddedWithIt() throws Exception {
        backend.server.answer(CHOSEN, "materialdetail", read("material", "material_detail"));
        backend.server.answer(CHOSEN, "addregionmaterial", read("material", "saved"));
        // As SpecificationSelectionDetailsActivity hands on a scanned material.
        final StandardMealScanCodeAddToActivity activity = screens.open(StandardMealScanCodeAddToActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("regioninfo", 0).putExtra("goodsId", 501)
                .putExtra("stage", 3).putExtra("specStr", "胡桃色").putExtra("specId", "12").putExtra("apolegamyStr", "")
                .putExtra("selectIndex", 1).putExtra("typeNumber", 1));
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.tv_now_name)));
        assertEquals("材料-添加详情", text(activity, R.id.all_titlename));
        // The detail is requested for the goodsId extra 501, with id sent as 0.
        assertEquals("501", backend.server.lastRequest(CHOSEN, "materialdetail").param("goodsId"));
        assertEquals("0", backend.server.lastRequest(CHOSEN, "materialdetail").param("id"));

        // With no category chosen, the confirm is refused with a toast and addregionmaterial is
        // not sent.
        activity.findViewById(R.id.tv_check).performClick();
        assertEquals("品类不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CHOSEN, "addregionmaterial"));

        // The category picker is started, then its result is fed back with result code 355 plus
        // the chosen id and name.
        activity.findViewById(R.id.replace_linear).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, 355, new Intent().putExtra("selectId", "5").putExtra("selectName", "地面"));
        activity.findViewById(R.id.tv_check).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "addregionmaterial");
        // regioninfo now carries the picked id 5 rather than the 0 passed in the extras.
        assertEquals("5", sent.param("regioninfo"));
        assertEquals("501", sent.form.get("goodsId"));
        // No count is typed, yet 1.0 goes out as the number, and totalAmount goes out as 128.0.
        assertEquals("1.0", sent.form.get("number"));
        assertEquals("128.0", sent.form.get("totalAmount"));
        // The form field specStr carries the specId extra 12, not the specStr text.
        assertEquals("12", sent.form.get("specStr"));
    }

    @Test
    public void aReplacementSendsTheCountTypedOnTheChosenMaterial() throws Exception {
        backend.server.answer(CHOSEN, "getchangematerials", read("material", "change_materials"));
        backend.server.answer(CHOSEN, "changeregionmaterial", read("material", "saved"));
        final MealMaterialsReplaceListActivity activity = screens.open(MealMaterialsReplaceListActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("typeNumber", 1)
                .putExtra("selectIndex", 1).putExtra("id", 31));
        BackendRule.idleUntil(() -> count(page(activity, 0)) == 2);
        final ListView equal = page(activity, 0);
        View chosen = row(equal, 1);
        // Tapping the arrow on row 1 picks that material, and the count is then typed into that
        // same row view.
        chosen.findViewById(R.id.id_arrows_icon).performClick();
        ((EditText) chosen.findViewById(R.id.material_number)).setText("12");

        // The confirm button lies outside the list, so the loop climbs from the list through its
        // parents until a view whose subtree holds tv_check.
        View pageView = equal;
        while (pageView.findViewById(R.id.tv_check) == null) {
            pageView = (View) pageView.getParent();
        }
        pageView.findViewById(R.id.tv_check).performClick();
        // No finish is awaited here; the wait is for the change request itself to be recorded.
        BackendRule.idleUntil(() -> backend.server.lastRequest(CHOSEN, "changeregionmaterial") != null);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "changeregionmaterial");
        // changegoodsid is row 1's goods id 602, as in the first test, and the typed 12 goes out
        // as 12.0.
        assertEquals("602", sent.param("changegoodsid"));
        assertEquals("12.0", sent.param("number"));
    }
}
