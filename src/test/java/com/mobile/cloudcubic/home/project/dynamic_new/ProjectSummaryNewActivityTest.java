/*
 * Tests the new project summary screen. It loads the project detail and change kinds from stubbed
 * handlers, fills a header with state, dates and counts, builds tabs from what the server allows,
 * and opens the tab chosen by the Intent. The summary helper stubs both calls, adds the caller's
 * extras and waits for the project name, because every other field is filled from the same
 * response. Settings are cleared before each test so the stored company name can only come from
 * this load. The failure tests check that a refusal body shows its alert and that the menu still
 * opens the project details.
 */
package com.mobile.cloudcubic.home.project.dynamic_new;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.StartScreens;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsNewActivity;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.project.ProjectJson.tapText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new project summary: the project's header and counts, the tabs the server allows, the menu, a refusal. */
@RunWith(RobolectricTestRunner.class)
public class ProjectSummaryNewActivityTest {

    /**
     * The project detail comes from this handler. The change list and change types come from the
     * projectChange handler.
     */
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Clears the shared settings before each test so the company name assertion proves the screen
     * wrote it during this load.
     */
    @Before
    public void clearSettings() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private ProjectSummaryNewActivity summary(Intent intent) throws Exception {
        backend.server.answer(DYNAMIC, "projectdetail", read("project", "summary_new"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "changelist", read("project", "change_kinds"));
        ProjectSummaryNewActivity activity = Robolectric.buildActivity(ProjectSummaryNewActivity.class, asTheCallerStartsIt(intent)).setup().get();
        // The name is set from the detail response, so once it appears the header fields from that
        // response are in place too.
        BackendRule.idleUntil(() -> "翠苑小区3幢502".equals(text(activity.getWindow().getDecorView(), R.id.project_name_tx)));
        return activity;
    }

    @Test
    public void theSummaryShowsTheProjectAndOpensOnTheTabItWasAskedFor() throws Exception {
        ProjectSummaryNewActivity activity = summary(new Intent().putExtra("fileId", 3));
        View root = activity.getWindow().getDecorView();
        // The id 51 comes from asTheCallerStartsIt and is sent as projectId.
        assertEquals("51", backend.server.lastRequest(DYNAMIC, "projectdetail").param("projectId"));
        assertEquals("施工中", text(root, R.id.project_state_tx));
        // The plan line joins start and end with the day count. 2024-03-01 to 2024-04-30 is shown
        // as 60 days.
        assertEquals("2024-03-01 至 2024-04-30  共60天", text(root, R.id.plan_date_tx));
        assertEquals("36", text(root, R.id.project_open_day_count_tx));
        assertEquals("3", text(root, R.id.project_acceptance_count_tx));
        // Only the tabs the server allows are shown, in the order listed.
        assertEquals(Arrays.asList("变更", "整改"), StartScreens.visibleTexts(activity.findViewById(R.id.enhance_tab_layout)));
        // fileId 3 lands on the first tab, index 0, in this response.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.approval_tab_viewpage)).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.lable_view).getVisibility());
        assertEquals("云立方杭州分公司", RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE)
                .getString("permission_params_companyname", null));
        // The change types are requested later than the detail, so this waits up to 10000 ms for
        // that request instead of reading the last one.
        assertEquals("51", backend.server.awaitRequest("/newmobilehandle/projectChange.ashx", "changetypelist", 10000).param("projectId"));
        assertEquals("51", backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "changelist").param("projectId"));
    }

    @Test
    public void theRectificationTabIsOpenedByNameAndTheMenuOpensTheProjectDetails() throws Exception {
        // pd_Jump selects a tab by its label. The label is the second tab here, so the pager opens
        // on index 1.
        ProjectSummaryNewActivity activity = summary(new Intent().putExtra("pd_Jump", "整改"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.approval_tab_viewpage)).getCurrentItem());

        activity.findViewById(R.id.all_operation_btn).performClick();
        // The menu is a PopupWindow, so it is found through the application shadow rather than the
        // activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(tapText(menu.getContentView(), "项目详情"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectDetailsNewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(51, details.getIntExtra("projectId", 0));
    }

    /** As ProjectGetWaterMarkCompanyNameActivity starts it: the summary copies the two extras into Utils. */
    private static Intent asTheCallerStartsIt(Intent intent) {
        // projectId is fixed at 51 for every test, which is the value the request and menu
        // assertions expect.
        return intent.putExtra("projectId", 51).putExtra("requestMobile", Utils.usermobile).putExtra("versionname", Utils.versionname);
    }

    @Test
    public void aRefusedProjectIsShown() throws Exception {
        // The failed fixture replaces the detail stub, so the screen receives a refusal and shows
        // its message as an alert.
        backend.server.answer(DYNAMIC, "projectdetail", read("project", "failed"));
        Robolectric.buildActivity(ProjectSummaryNewActivity.class, asTheCallerStartsIt(new Intent())).setup();
        // The alert arrives only after the async response, so the test idles until it appears.
        BackendRule.idleUntil(() -> "没有权限查看".equals(lastAlert()));
    }

    @Test
    public void aRefusedProjectWithoutTabsStillOpensTheMenu() throws Exception {
        backend.server.answer(DYNAMIC, "projectdetail", read("project", "failed"));
        ProjectSummaryNewActivity activity = Robolectric.buildActivity(ProjectSummaryNewActivity.class, asTheCallerStartsIt(new Intent())).setup().get();
        BackendRule.idleUntil(() -> "没有权限查看".equals(lastAlert()));

        // Even without a loaded project or tabs, the menu button must still show the popup and
        // start the details screen.
        activity.findViewById(R.id.all_operation_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(tapText(menu.getContentView(), "项目详情"));
        assertEquals(ProjectDetailsNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
