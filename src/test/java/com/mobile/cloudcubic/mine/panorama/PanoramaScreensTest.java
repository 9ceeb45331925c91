/*
 * Tests the panorama screens: the list with tabs built from a menu answer, buying more, the
 * purchase records, making a panorama, and previewing one. The making screen shows two fragment
 * pages: page 0 holds the picture list and page 1 holds the name field and the submit button. Its
 * tests reach these pages through the fragment manager. The "count" answer is read by several
 * screens on start, so those tests wait for that request before they go on.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My panoramas, buying more, the records, making one and previewing it. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaScreensTest {

    private static final String OVERALL = "/mobileHandle/overallview/overallview.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void myPanoramasShowTheMenuTabsAndTheFirstTabsPanoramas() throws Exception {
        // The menu answer builds the tabs and the list answer fills the first tab's page.
        backend.server.answer(OVERALL, "menu", read("mine", "panorama_menu"));
        backend.server.answer(OVERALL, "list", read("mine", "panorama_list"));
        MyPanoramaActivity activity = Robolectric.buildActivity(MyPanoramaActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        // The tab views are added only after the menu answer arrives.
        BackendRule.idleUntil(() -> tabs.getChildCount() == 2);
        assertEquals("量房", ((TextView) tabs.getChildAt(1)).getText().toString());

        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        // The first tab's fragment loads its own list, which is requested with option 0.
        BackendRule.idleUntil(() -> count((ListView) first.getView().findViewById(R.id.list_view)) == 1);
        assertEquals("0", backend.server.lastRequest(OVERALL, "list").param("option"));
        View panorama = row((ListView) first.getView().findViewById(R.id.list_view), 0);
        assertEquals("客厅全景", text(panorama, R.id.panorama_name_tx));
        assertEquals("项目：滨江花园", text(panorama, R.id.panorama_project_tx));
        assertEquals("1.量房", text(panorama, R.id.panorama_type_tx));

        // The operation button opens the records screen.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(PanoramaRechargeBalanceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingShowsThePricesAndTheCountOfTheFirstOption() throws Exception {
        backend.server.answer(OVERALL, "count", read("mine", "panorama_count"));
        // The screen asks for two separate actions, "count" and "count1".
        backend.server.answer(OVERALL, "count1", read("mine", "panorama_prices"));
        PanoramaRechargeActivity activity = Robolectric.buildActivity(PanoramaRechargeActivity.class,
                new Intent().putExtra("projectId", 88).putExtra("amount", 10.0)).setup().get();
        RecyclerView prices = (RecyclerView) activity.findViewById(R.id.recyv_recharge_type);
        BackendRule.idleUntil(() -> prices.getAdapter().getItemCount() == 2);

        assertEquals("88", backend.server.lastRequest(OVERALL, "count").param("projectid"));
        assertEquals("10", text(activity, R.id.input_panoramaname_ed));
        // The count answer is stored in the base preferences under this key, so other screens can
        // read it later.
        assertEquals(3, SharePreferencesUtils.getBasePreferencesInteger(activity, "permission_params_panoramamakecount"));
    }

    @Test
    public void theRecordsShowWhatIsLeftAndTheMonthsRecords() throws Exception {
        backend.server.answer(OVERALL, "orderlist", read("mine", "panorama_records"));
        PanoramaRechargeBalanceListActivity activity = Robolectric.buildActivity(PanoramaRechargeBalanceListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_sms_detail);
        // The records screen shows one row per month; the canned answer has one.
        BackendRule.idleUntil(() -> count(list) == 1);

        assertEquals("5", text(activity, R.id.remaincount_tx));
        assertEquals("共制作全景12次", text(activity, R.id.inallcount_tx));
        View month = row(list, 0);
        assertEquals("2024-03", text(month, R.id.yearMonth_tx));
        assertEquals("+3次", text(month, R.id.count_tx));
        assertEquals("购买全景次数", text(month, R.id.title_tx));
        activity.findViewById(R.id.add_frequency_tx).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanoramaRechargeActivity.class.getName(), buy.getComponent().getClassName());
        // The add link passes the amount to the buying screen as an int extra.
        assertEquals(10, buy.getIntExtra("amount", 0));
    }

    @Test
    public void makingAPanoramaReadsTheCountAndWantsAName() throws Exception {
        backend.server.answer(OVERALL, "count", read("mine", "panorama_count"));
        // Empties this store before building so that its contents can't come from an earlier test.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_CameraProject", 0).edit().clear().commit();
        Make720PanoramaActivity activity = Robolectric.buildActivity(Make720PanoramaActivity.class, new Intent()
                .putExtra("cspId", 12).putExtra("projectId", 88).putExtra("makeType", 2).putExtra("module", 7)).setup().get();
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        // The two page tabs are built during setup without any backend answer, so no wait is
        // needed.
        assertEquals(2, tabs.getChildCount());
        backend.server.awaitRequest(OVERALL, "count", 5000);
        assertEquals("88", backend.server.lastRequest(OVERALL, "count").param("projectid"));

        // Page 1 holds the name field and the submit button.
        Fragment pictures = activity.getSupportFragmentManager().getFragments().get(1);
        pictures.getView().findViewById(R.id.production_submit_tx).performClick();
        assertEquals("请先填写全景名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPanoramaWithANameButNoPictureIsRefusedAndNothingIsSent() throws Exception {
        backend.server.answer(OVERALL, "count", read("mine", "panorama_count"));
        Make720PanoramaActivity activity = Robolectric.buildActivity(Make720PanoramaActivity.class, new Intent()
                .putExtra("cspId", 12).putExtra("projectId", 88).putExtra("makeType", 2).putExtra("module", 7)).setup().get();
        backend.server.awaitRequest(OVERALL, "count", 5000);

        Fragment pictures = activity.getSupportFragmentManager().getFragments().get(1);
        ((TextView) pictures.getView().findViewById(R.id.input_panoramaname_ed)).setText("客厅");
        pictures.getView().findViewById(R.id.production_submit_tx).performClick();
        assertEquals("请选择图片场景", ShadowToast.getTextOfLatestToast());
        // awaitRequest returns null when nothing arrives within the timeout, which proves no add
        // request was sent.
        assertEquals(null, backend.server.awaitRequest(OVERALL, "addvrv1", 1000));
    }

    @Test
    public void thePicturesOnlyScreenAlsoReadsTheCount() throws Exception {
        backend.server.answer(OVERALL, "count", read("mine", "panorama_count"));
        // This screen takes only a project id and a title, and it still requests the count for
        // that project.
        Robolectric.buildActivity(Make720PanoramaViewPagerActivity.class, new Intent()
                .putExtra("projectId", 90).putExtra("title", "制作全景")).setup().get();
        assertEquals("90", backend.server.awaitRequest(OVERALL, "count", 5000).param("projectid"));
    }

    @Test
    public void aPreviewWithoutAPathIsRefusedAndOneWithAPathOpensTheNewPreview() {
        // Without a path extra the preview shows a toast and finishes at once.
        Make720FindWebViewNewActivity refused = Robolectric.buildActivity(Make720FindWebViewNewActivity.class).setup().get();
        assertEquals("文件路径获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        Make720FindWebViewActivity old = Robolectric.buildActivity(Make720FindWebViewActivity.class,
                new Intent().putExtra("path", "https://vr.example/1")).setup().get();
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(Make720FindWebViewNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://vr.example/1", next.getStringExtra("path"));
        assertTrue(old.isFinishing());
    }

    @Test
    public void aCoverPickedAfterTheScreenResumedAgainIsAddedOnce() throws Exception {
        backend.server.answer(OVERALL, "count", read("mine", "panorama_count"));
        // Pausing and resuming before the broadcast checks that resuming doesn't register the
        // receiver a second time.
        Make720PanoramaActivity activity = Robolectric.buildActivity(Make720PanoramaActivity.class, new Intent()
                .putExtra("cspId", 12).putExtra("projectId", 88).putExtra("makeType", 2).putExtra("module", 7))
                .setup().pause().resume().get();

        activity.sendBroadcast(new Intent("File_callback").putStringArrayListExtra("selector_results",
                new java.util.ArrayList<>(java.util.Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"))));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment link = activity.getSupportFragmentManager().getFragments().get(0);
        // Two paths give two items, so each path was added exactly once.
        assertEquals(2, ((RecyclerView) link.getView().findViewById(R.id.listview_progress_rl)).getAdapter().getItemCount());
    }
}
