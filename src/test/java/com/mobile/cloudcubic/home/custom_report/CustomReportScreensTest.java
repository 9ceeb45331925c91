/*
 * Tests for the custom report flow: the module opening the report list, a report's filter screen
 * and its supplier and goods pickers, and the web page that shows the report. Every test starts
 * with a company code stored in preferences. Picker results are fed back with receiveResult under
 * the same result code the pickers set, so the filter screen's handling of that code is exercised.
 * The filter screen builds the report address from the stub server's base URL, the report id and
 * the chosen filter values, and hands it to ReportWebViewActivity.
 */
package com.mobile.cloudcubic.home.custom_report;

import com.mobile.cloudcubic.TestData;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.free.staff.worker.SelectWorkerSupplierActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom reports: the list (on the company's report server), a report's filter, its pickers, and the report page. */
@RunWith(RobolectricTestRunner.class)
public class CustomReportScreensTest {

    /**
     * Order handler path; the goods picker asks it for both the filter tree and the material list.
     */
    private static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void signedInToACompany() {
        // Runs before every test, so each screen finds a company code already stored.
        TestData.pref("permission_params_companycode", "acme");
    }

    @Test
    public void theCustomReportModuleListsTheReportServersTwoReports() throws Exception {
        // commit() writes synchronously, so the username is stored before the module opens and its
        // list request is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", 0).edit().putString("username", "13800000000").commit();
        backend.server.answer("/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx", "reportList",
                read("report_form", "custom_reports"));
        // Only the name and menucode are set; ModuleIntents.open picks the screen to start from
        // this module entry.
        HomeModular reports = new HomeModular();
        reports.name = "自定义报表";
        reports.menucode = "1070200";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank activity acts as the home screen; the intent it starts is then used to build the
        // report list.
        ModuleIntents.open(home, reports);
        CustomReportActivity activity = Robolectric.buildActivity(CustomReportActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The module name set above becomes the list's title.
        assertEquals("自定义报表", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.template_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("材料出库报表", rowText(list, 0, R.id.name_tx));
        assertEquals("标准跟进统计", rowText(list, 1, R.id.name_tx));
    }

    @Test
    public void aReportsFilterShowsItsRowsAndOpensTheReportWithThePickedSupplier() {
        // The filter flags are strings: "1" shows a picker row and "0" hides it, so only the
        // supplier row is switched on here.
        Intent intent = new Intent().putExtra("title", "材料出库报表").putExtra("id", "5").putExtra("projectId", "1")
                .putExtra("Store", "0").putExtra("Supplier", "1").putExtra("Goods", "0").putExtra("Internal", "0").putExtra("Stuff", "0");
        ScreeningCriteriaActivity activity = Robolectric.buildActivity(ScreeningCriteriaActivity.class, intent).setup().get();
        // The project row is visible here even though no flag names it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_project_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_supplier_linear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.check_store_linear).getVisibility());
        String begin = ((TextView) activity.findViewById(R.id.startDate_bt)).getText().toString();
        // The start date defaults to the first day of a month, which is why it ends in "-01".
        assertTrue(begin, begin.endsWith("-01"));

        activity.findViewById(R.id.check_supplier_linear).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectWorkerSupplierActivity.class.getName(), picker.getComponent().getClassName());
        // 0x125 is 293, the code the supplier picker returns; the id and name come back as
        // projectNameId and projectName.
        shadowOf(activity).receiveResult(picker, 0x125, new Intent().putExtra("projectNameId", 66).putExtra("projectName", "上海建材有限公司"));
        assertEquals("上海建材有限公司", ((TextView) activity.findViewById(R.id.check_supplier_bt)).getText().toString());

        activity.findViewById(R.id.go_report_btn).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("材料出库报表", report.getStringExtra("title"));
        String path = report.getStringExtra("path");
        // The address begins at the stub server's base URL, followed by the report page with the
        // report id as its first query parameter.
        assertTrue(path, path.startsWith(backend.server.url() + "/login/appreport/customreport.aspx?id=5&"));
        assertTrue(path, path.contains("&beginDate=" + begin + "&"));
        // The picked supplier's id 66 is sent as querySupplier, with other parameters on both
        // sides of it.
        assertTrue(path, path.contains("&querySupplier=66&"));
    }

    @Test
    public void theSupplierPickerListsSuppliersAndHandsBackTheTappedOne() throws Exception {
        backend.server.answer("/newmobilehandle/newGoodsOrder.ashx", "supplierlist", read("process", "suppliers"));
        final SelectWorkerSupplierActivity activity = Robolectric.buildActivity(SelectWorkerSupplierActivity.class,
                new Intent().putExtra("projectId", 0)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        // projectId 0 from the intent is still sent as a parameter.
        assertEquals("0", backend.server.lastRequest("/newmobilehandle/newGoodsOrder.ashx", "supplierlist").param("projectId"));
        assertEquals("苏州五金商行", rowText(list, 1, R.id.name_tx));

        list.performItemClick(null, 1, 1);
        // The picker returns 0x125 with the tapped row's id, 67 for the second fixture supplier.
        assertEquals(0x125, shadowOf(activity).getResultCode());
        assertEquals(67, shadowOf(activity).getResultIntent().getIntExtra("projectNameId", 0));
        assertEquals("苏州五金商行", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void theGoodsPickerListsMaterialsAndHandsBackTheTickedOnes() throws Exception {
        backend.server.answer(ORDER, "newfilterlistbytree", read("process", "material_filters"));
        backend.server.answer(ORDER, "materiallist", read("process", "materials"));
        // Empty goodids and mates lists mean nothing starts ticked; companycode is also passed in
        // empty.
        Intent intent = new Intent().putExtra("createPurchase", 1).putExtra("companycode", "")
                .putStringArrayListExtra("goodids", new ArrayList<String>())
                .putExtra("mates", new ArrayList<Material.AuxiliaryPurchaseMaterialList>());
        final CheckAuxiliaryMaterialsActivity activity = Robolectric.buildActivity(CheckAuxiliaryMaterialsActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Both the filter tree and the material list must be answered before the two rows appear.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("水泥", rowText(list, 0, R.id.material_title));

        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.check_material)).setChecked(true);
        // The row view comes from a fresh getView call with a null convertView, yet the counter
        // still changes, so ticking updates the adapter's shared selection and not just that view.
        assertEquals("已选择：1项", ((TextView) activity.findViewById(R.id.tv_is_select)).getText().toString());
        activity.findViewById(R.id.tv_check).performClick();

        // Confirming returns 5414 with the ticked materials as a serializable list under
        // mateScreens.
        assertEquals(5414, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<Material.AuxiliaryPurchaseMaterialList> picked = (List<Material.AuxiliaryPurchaseMaterialList>)
                shadowOf(activity).getResultIntent().getSerializableExtra("mateScreens");
        assertEquals(1, picked.size());
        // Only the ticked second row comes back; 302 is its id in the materials fixture.
        assertEquals(302, picked.get(0).id);
    }

    @Test
    public void theReportPageLoadsItsAddressAndClosesWithoutOne() {
        ReportWebViewActivity page = Robolectric.buildActivity(ReportWebViewActivity.class,
                new Intent().putExtra("title", "材料出库报表").putExtra("path", "https://acme.example/customreport.aspx?id=5")).setup().get();
        // The path extra is loaded into the web view as is, and the screen stays open.
        assertEquals("https://acme.example/customreport.aspx?id=5", ((com.mobile.cloudcubic.widget.view.X5WebView) page.findViewById(R.id.webView_web)).getUrl());
        assertFalse(page.isFinishing());

        ReportWebViewActivity none = Robolectric.buildActivity(ReportWebViewActivity.class).setup().get();
        // Without a path the screen shows a toast and finishes itself during setup.
        assertEquals("路径获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
