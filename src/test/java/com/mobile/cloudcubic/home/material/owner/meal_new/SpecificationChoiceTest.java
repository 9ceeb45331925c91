/*
 * Robolectric tests cover the two specification choice screens: one for a replacement material and
 * one for a searched material being added. Both load the multispec reply and refuse to go on until
 * an option is chosen. Both then start the next screen with the chosen spec's id and text.
 * chooseAfterARefusal works only through Activity and view ids both screens share, so one helper
 * serves both tests.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a material's specification before it is replaced or added to a region. */
@RunWith(RobolectricTestRunner.class)
public class SpecificationChoiceTest {

    static final String CHOSEN = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Before
    public void resetToasts() {
        ShadowToast.reset();
    }

    /** Refuses a confirm with no option chosen, then taps option OPTION of the first spec group. */
    private static void chooseAfterARefusal(Activity activity, int option) throws Exception {
        // The fixture has a single spec group, so a count of one shows that the spec reply is
        // bound.
        final ListView groups = (ListView) activity.findViewById(R.id.typechild_list);
        BackendRule.idleUntil(() -> count(groups) == 1);
        // Confirming before any choice must toast and start nothing, which the shadow's next
        // started activity confirms.
        activity.findViewById(R.id.tv_check).performClick();
        assertEquals("每项规格必须选取", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // getView builds a new group view whose grid adapter supplies the option view, so the
        // choice goes through the grid's own click listener.
        View group = groups.getAdapter().getView(0, null, groups);
        AdapterView<?> grid = (AdapterView<?>) group.findViewById(R.id.screen_grid_view);
        grid.performItemClick(grid.getAdapter().getView(option, null, grid), option, option);
        activity.findViewById(R.id.tv_check).performClick();
    }

    @Test
    public void aReplacementNeedsASpecificationAndHandsTheChosenOneOn() throws Exception {
        backend.server.answer(CHOSEN, "getmultispec", read("material", "multispec"));
        // As MealMaterialsReplaceFragment opens a replacement material.
        final SpecificationSelectionDetailsActivity activity = screens.open(SpecificationSelectionDetailsActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("goodsId", 502).putExtra("stage", 3)
                .putExtra("state", 2).putExtra("selectIndex", 0).putExtra("typeNumber", 1).putExtra("mChangegoodsId", 502));
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.tv_now_name)));
        assertEquals("规格选择", text(activity, R.id.all_titlename));
        // The spec request uses the goodsId extra 502.
        assertEquals("502", backend.server.lastRequest(CHOSEN, "getmultispec").param("goodsId"));

        // Option 1 of the group is spec 12 with the text 胡桃色, and the replacement detail screen
        // receives both, along with the change goods id and region material id passed through.
        chooseAfterARefusal(activity, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandardMealReplaceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("specId"));
        assertEquals("胡桃色", next.getStringExtra("specStr"));
        assertEquals(502, next.getIntExtra("mChangegoodsId", 0));
        assertEquals(81, next.getIntExtra("regionmaterilid", 0));
    }

    @Test
    public void aSearchedMaterialNeedsASpecificationAndOpensItsDetailsToAdd() throws Exception {
        backend.server.answer(CHOSEN, "getmultispec", read("material", "multispec"));
        // As OwnerRecordActivity opens a searched material.
        final StageSpecificationSelectionDetailsActivity activity = screens.open(StageSpecificationSelectionDetailsActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("goodsId", 501).putExtra("chonseRegionId", 12)
                        .putExtra("productId", 0).putExtra("productType", 0).putExtra("typeNumber", 0)
                        .putExtra("ChoiceType", 0).putExtra("isAdd", true));
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.tv_now_name)));
        assertEquals("规格选择", text(activity, R.id.all_titlename));

        // Option 0 is spec 11, and this add path opens the material details screen instead of a
        // replacement screen.
        chooseAfterARefusal(activity, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialDetailsActivity.class.getName(), next.getComponent().getClassName());
        // goodsId arrives as the int extra 501 and leaves as the string 501, while chonseRegionId
        // 12 and isAdd are passed on unchanged.
        assertEquals("501", next.getStringExtra("goodsId"));
        assertEquals("11", next.getStringExtra("specId"));
        assertEquals(12, next.getIntExtra("chonseRegionId", 0));
        assertTrue(next.getBooleanExtra("isAdd", false));
    }
}
