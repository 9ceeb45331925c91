/*
 * Covers the "my construction sites" list, the company hop that opens a project, and the order
 * file grid. Every test works against a stub backend and the "Cloudcubic_basedata" shared
 * preferences, which are wiped before each test. The helper sites() stubs the filter and list
 * actions and waits for two rows, because the site list is only requested once the filters have
 * loaded. Later tests clear the recorded requests before an action, so awaitRequest sees only the
 * request that action caused. The hop tests show that it picks the summary or the details screen
 * from a stored flag, stores the project's company names on success, and finishes either way.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.project.ProjectJson.itemText;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.home.project.ProjectJson.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My construction sites (filters, state tabs, a site opened), the hop that opens a project, and the order's files. */
@RunWith(RobolectricTestRunner.class)
public class MySitesScreensTest {

    /**
     * The filter ("gdscreen") and list ("myworksite") actions share this path.
     */
    private static final String SITES = "/mobileHandle/client/myclientList.ashx";
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * This is the store the activities read and write for the current project and permission
     * flags, so tests assert on it directly.
     */
    private SharedPreferences base;

    @Before
    public void clearSettings() {
        base = RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
        // Clearing with commit makes the wipe synchronous, so no ProjectId, company name or
        // permission_params_projecthome flag carries over from an earlier test.
        base.edit().clear().commit();
    }

    private MyConstructionSiteListActivity sites() throws Exception {
        backend.server.answer(SITES, "gdscreen", read("project", "site_filters"));
        backend.server.answer(SITES, "myworksite", read("project", "my_sites"));
        MyConstructionSiteListActivity activity = Robolectric.buildActivity(MyConstructionSiteListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Two rows means the filter answer arrived and the list request that follows it has also
        // been answered.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        return activity;
    }

    @Test
    public void sitesAreAskedWithTheDefaultFiltersAndShowTheirPeople() throws Exception {
        MyConstructionSiteListActivity activity = sites();
        BackendServer.Received asked = backend.server.lastRequest(SITES, "myworksite");
        // With cleared settings, the first list request uses sgstate "1", an empty newstate,
        // gdIndex "1" and projecttype "5".
        assertEquals("1", asked.param("sgstate"));
        assertEquals("", asked.param("newstate"));
        assertEquals("1", asked.param("gdIndex"));
        assertEquals("5", asked.param("projecttype"));
        RecyclerView chips = (RecyclerView) activity.findViewById(R.id.filter_set_rcview);
        assertEquals(View.VISIBLE, chips.getVisibility());
        // One chip shows in the filter row for the default filter set.
        assertEquals(1, chips.getAdapter().getItemCount());

        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        assertEquals("翠苑小区3幢502", rowText(list, 0, R.id.projectName_tx));
        assertEquals("客户姓名：王先生", rowText(list, 0, R.id.custName_tx));
        assertEquals("项目经理：陈经理", rowText(list, 0, R.id.ex_tx));
        // The second fixture site shows its record count as "2/2".
        assertEquals("2/2", rowText(list, 1, R.id.dataRecord_tx));
    }

    @Test
    public void theStateTabsAndATimePickAskAgain() throws Exception {
        MyConstructionSiteListActivity activity = sites();
        // The requests are cleared so that awaitRequest can only return the request made by the
        // tab tap.
        backend.server.clear();
        assertTrue(tapText(activity.findViewById(R.id.tabadvanced_view), "完工工地"));
        // Tapping the "完工工地" tab asks again with gdIndex "2", with a ten second limit.
        assertEquals("2", backend.server.awaitRequest(SITES, "myworksite", 10000).param("gdIndex"));

        backend.server.clear();
        activity.findViewById(R.id.tableft_linear).performClick();
        ListView times = (ListView) activity.findViewById(R.id.type_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_rela).getVisibility());
        assertEquals(2, times.getAdapter().getCount());
        // Picking the second time option asks with datetimescree "2" and keeps gdIndex "2" from
        // the tab chosen earlier. It also closes the dropdown.
        times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
        BackendServer.Received asked = backend.server.awaitRequest(SITES, "myworksite", 10000);
        assertEquals("2", asked.param("datetimescree"));
        assertEquals("2", asked.param("gdIndex"));
        assertEquals(View.GONE, activity.findViewById(R.id.list_rela).getVisibility());
    }

    @Test
    public void aTappedSiteIsRememberedAndOpenedThroughTheCompanyHop() throws Exception {
        MyConstructionSiteListActivity activity = sites();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Tapping a site writes its ProjectId and name into the shared settings before the hop
        // starts. It passes projectId 51 and an empty mGoodsId, because the list has no goods id
        // to pass.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent hop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectGetWaterMarkCompanyNameActivity.class.getName(), hop.getComponent().getClassName());
        assertEquals(51, hop.getIntExtra("projectId", 0));
        assertEquals("", hop.getStringExtra("mGoodsId"));
        assertEquals(51, base.getInt("ProjectId", 0));
        assertEquals("翠苑小区3幢502", base.getString("mProjectName", null));
    }

    @Test
    public void refusedFiltersAreShown() throws Exception {
        // When the filter answer is a refusal, the server's message is shown as an alert.
        backend.server.answer(SITES, "gdscreen", read("project", "failed"));
        Robolectric.buildActivity(MyConstructionSiteListActivity.class).setup();
        BackendRule.idleUntil(() -> "没有权限查看".equals(lastAlert()));
        // No list request is made, which shows the site list is asked only after the filters
        // succeed.
        assertTrue(backend.server.lastRequest(SITES, "myworksite") == null);
    }

    @Test
    public void companyHopOpensTheSummaryAndKeepsTheProjectCompany() throws Exception {
        backend.server.answer(DYNAMIC, "projectdetail", read("project", "project_company"));
        ProjectGetWaterMarkCompanyNameActivity activity = Robolectric.buildActivity(ProjectGetWaterMarkCompanyNameActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("mGoodsId", "G7")).setup().get();
        // The summary is started during setup, before the "projectdetail" answer arrives, with
        // fileId 2 and from 3.
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectSummaryNewActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(51, summary.getIntExtra("projectId", 0));
        assertEquals(2, summary.getIntExtra("fileId", 0));
        assertEquals(3, summary.getIntExtra("from", 0));

        // The hop finishes only after handling the detail answer, so by then the two company names
        // are stored.
        BackendRule.idleUntil(activity::isFinishing);
        assertEquals("51", backend.server.lastRequest(DYNAMIC, "projectdetail").param("projectId"));
        assertEquals("云立方杭州分公司", base.getString("permission_params_companyname", null));
        assertEquals("云立方装饰", base.getString("permission_params_ex_companyname", null));
    }

    @Test
    public void companyHopOpensTheDetailsWhenTheCompanySaysSoAndClosesOnARefusal() throws Exception {
        // With permission_params_projecthome set to 1, the hop opens the details screen instead of
        // the summary. The preset company name shows that a refused answer leaves the stored value
        // untouched.
        base.edit().putInt("permission_params_projecthome", 1).putString("permission_params_companyname", "旧公司").commit();
        backend.server.answer(DYNAMIC, "projectdetail", read("project", "failed"));
        ProjectGetWaterMarkCompanyNameActivity activity = Robolectric.buildActivity(ProjectGetWaterMarkCompanyNameActivity.class,
                new Intent().putExtra("projectId", 51)).setup().get();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("pd_details", 0));
        BackendRule.idleUntil(activity::isFinishing);
        assertEquals("旧公司", base.getString("permission_params_companyname", null));
    }

    @Test
    public void orderFilesShowInAGridAndAPictureOpensInTheViewer() throws Exception {
        backend.server.answer(DYNAMIC, "goodorderdetailv1", read("project", "order_files"));
        SeeFileActivity activity = Robolectric.buildActivity(SeeFileActivity.class,
                new Intent().putExtra("url", "/newmobilehandle/projectdynamic.ashx?action=goodorderdetailv1&orderid=")).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("1", backend.server.lastRequest(DYNAMIC, "goodorderdetailv1").param("pageIndex"));
        assertEquals("现场.jpg", itemText(grid, 1, R.id.submit_file_name));
        assertEquals(View.GONE, activity.findViewById(R.id.nocontent_img).getVisibility());

        // A holder of view type 0 is created and bound to position 1 by hand, so its click can be
        // tested without depending on the grid's own layout.
        RecyclerView.ViewHolder picture = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(picture, 1);
        picture.itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        Bundle data = viewer.getBundleExtra("data");
        assertEquals("查看文件", data.getString("title"));
        // The viewer receives a "data" bundle with the title "查看文件" and a serializable img_data
        // extra.
        assertFalse(viewer.getSerializableExtra("img_data") == null);
    }
}
