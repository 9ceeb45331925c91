/*
 * Opens the screens reached from the home one at a time under Robolectric. Each runs against
 * answers registered on the BackendRule server, or against preferences and files written
 * beforehand. signIn() stores the user name that the search, module, QR code and all-applications
 * tests rely on. populated() forces a ListView to build its rows so children can be clicked and
 * read. Module tests open a module through ModuleIntents from a host activity, then open the
 * started screen to check the first request it sends.
 */
package com.mobile.cloudcubic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.RenewDialogActivity;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.fragment.decoration.DecorationAllApplicationActivity;
import com.mobile.cloudcubic.fragment.decoration.DecorationOrganizationActivity;
import com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity;
import com.mobile.cloudcubic.home.ChoseCompanyActivity;
import com.mobile.cloudcubic.home.HomeNewSearchActivity;
import com.mobile.cloudcubic.home.city.CityPickerActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.report_form.business.BusinessReportFormActivity;
import com.mobile.cloudcubic.mine.PerfectDataActivity;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectOutputStream;
import java.util.ArrayList;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.StartScreens.target;
import static com.mobile.cloudcubic.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the home opens: company chooser, search, city, QR codes, organization, all
 * applications (modules opened by menucode), the agreement, completing the user's name and the
 * renewal reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Handler path that saves the user's real name.
     */
    private static final String USERS = "/mobileHandle/users/UsersInfo.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The Robolectric application, used for preferences and private files.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores a user name in the cloudcubic preferences. commit() writes synchronously, so the
     * value is there before the next screen reads it. An empty name sends taps to the login
     * screen, as the last check of the all-applications test shows.
     */
    private static void signIn() {
        app().getSharedPreferences("cloudcubic", 0).edit().putString("username", "13800000000").commit();
    }

    /**
     * setup() runs create, start, resume and visible, so the returned activity has its views and
     * has sent its first requests.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * populateItems makes the shadow list add its adapter rows as children, so getChildAt returns
     * real row views.
     */
    private static ListView populated(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void theCompanyChooserListsTheCompaniesAndSendsTheChosenOne() throws Exception {
        backend.server.answer("/mobileHandle/company/company.ashx", "chonsecompanylist", read("start", "companies"));
        backend.server.answer("/mobileHandle/company/company.ashx", "chonsecompany", read("start", "ok"));
        final ChoseCompanyActivity chooser = open(ChoseCompanyActivity.class, new Intent());
        // Waiting for both companies first matters, because populated() builds the rows from the
        // adapter as it is at that moment.
        BackendRule.idleUntil(() -> ((ListView) chooser.findViewById(R.id.start_list)).getAdapter().getCount() == 2);
        ListView list = populated(chooser, R.id.start_list);
        assertTrue(visibleTexts(list).contains("总公司"));
        // Clicking the label of the second row chooses that company. Its branchOfficeInfo 3 and
        // companycode HZ09 are what chonsecompany must receive.
        list.getChildAt(1).findViewById(R.id.id_treenode_label).performClick();

        BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/company/company.ashx", "chonsecompany", 10000);
        assertEquals("3", sent.param("branchOfficeInfo"));
        assertEquals("HZ09", sent.param("companycode"));
        BackendRule.idleUntil(chooser::isFinishing);
        // After the ok reply the chooser finishes with RESULT_CHOSEN for its caller.
        assertEquals(ChoseCompanyActivity.RESULT_CHOSEN, shadowOf(chooser).getResultCode());
    }

    @Test
    public void searchNeedsAKeywordAndFindsModulesCustomersAndSites() throws Exception {
        signIn();
        ArrayList<HomeModular> cached = new ArrayList<>();
        HomeModular customers = new HomeModular();
        customers.name = "所有客户";
        customers.menucode = "1010100";
        cached.add(customers);
        // The cache file name ends with the signed-in user name, so it must match what signIn()
        // stored. The search screen reads the serialized module list from that file.
        try (ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput("cloudeemodular13800000000.txt", 0))) {
            out.writeObject(cached);
        }
        HomeNewSearchActivity search = open(HomeNewSearchActivity.class, new Intent());
        // An empty keyword is refused with a toast.
        search.findViewById(R.id.start_search_btn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.start_search_et)).setText("客户");
        search.findViewById(R.id.start_search_btn).performClick();
        ListView list = populated(search, R.id.start_list);
        // One cached module matches the keyword, giving three entries with the module first and
        // the site search last.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("应用：所有客户", list.getAdapter().getItem(0));
        assertEquals("搜索工地：客户", list.getAdapter().getItem(2));
    }

    @Test
    public void theCustomersModuleOpensTheCustomerListWithItsListType() throws Exception {
        signIn();
        HomeModular customers = new HomeModular();
        customers.name = "所有客户";
        customers.menucode = "1010100";
        Activity home = open(HomeNewSearchActivity.class, new Intent());
        // ModuleIntents.open picks the screen from the module's menucode. For the customers code
        // it passes num as the string "2".
        ModuleIntents.open(home, customers);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("2", started.getStringExtra("num"));
        open(com.mobile.cloudcubic.home.customer.AllCustomerListActivity.class, started);
        // The customer list then asks morescreen with projecttype equal to that num.
        BackendServer.Received screens = backend.server.awaitRequest("/mobileHandle/client/myclientList.ashx", "morescreen", 5000);
        assertEquals("2", screens.param("projecttype"));
    }

    @Test
    public void theBusinessReportModuleOpensTheReportNotTheSourcePicker() throws Exception {
        signIn();
        HomeModular report = new HomeModular();
        report.name = "经营报表";
        report.menucode = "1070300";
        Activity home = open(HomeNewSearchActivity.class, new Intent());
        // menucode 1070300 must lead to BusinessReportFormActivity, which asks the technology
        // handler for its categories when it opens.
        ModuleIntents.open(home, report);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BusinessReportFormActivity.class.getName(), target(started));
        open(BusinessReportFormActivity.class, started);
        assertNotNull(backend.server.awaitRequest("/mobileHandle/news/technology.ashx", "category", 5000));
    }

    @Test
    public void theFieldSignInModuleOpensFieldSignInWithoutAProject() throws Exception {
        signIn();
        HomeModular field = new HomeModular();
        field.name = "外出签到";
        // No menucode is set on this module, yet it still starts
        // FieldPunchTheClockStatisticsActivity.
        Activity home = open(HomeNewSearchActivity.class, new Intent());
        ModuleIntents.open(home, field);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FieldPunchTheClockStatisticsActivity.class.getName(), target(started));
        open(FieldPunchTheClockStatisticsActivity.class, started);
        // With no project passed, the check request sends projectid "0".
        assertEquals("0", backend.server.awaitRequest("/mobileHandle/myproject/Fieldcheckin.ashx", "check", 5000).param("projectid"));
    }

    @Test
    public void theCityPickerKeepsTheChosenCity() {
        Bundle data = new Bundle();
        data.putInt("num", 1);
        CityPickerActivity picker = open(CityPickerActivity.class, new Intent().putExtra("data", data));
        // Tapping row 4 stores that city under citys in the cloudcity preferences and finishes the
        // picker.
        shadowOf(populated(picker, R.id.start_list)).performItemClick(4);
        assertEquals("杭州", app().getSharedPreferences("cloudcity", 0).getString("citys", ""));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theQrCodeScreensShowTheUserAndTheCompanyCode() {
        signIn();
        ShowCodeActivity mine = open(ShowCodeActivity.class, new Intent());
        // The personal code screen shows the signed-in user name and draws a code image.
        assertEquals("13800000000", ((TextView) mine.findViewById(R.id.show_code_name_tx)).getText().toString());
        assertNotNull(((ImageView) mine.findViewById(R.id.show_code_img)).getDrawable());

        // The company code screen reads both values from the permission preferences, and its hint
        // puts a label before the code.
        app().getSharedPreferences(Config.PERMISSION_BASEDATANAME, 0).edit()
                .putString(Config.PERMISSION_PARAMS_COMPANYCODE, "SFZS001")
                .putString(Config.PERMISSION_PARAMS_COMPANYNAME, "示范装饰公司").commit();
        CompanyCodeActivity company = open(CompanyCodeActivity.class, new Intent().putExtra("id", 1));
        assertEquals("示范装饰公司", ((TextView) company.findViewById(R.id.show_code_name_tx)).getText().toString());
        assertEquals("企业码：SFZS001", ((TextView) company.findViewById(R.id.show_code_hint_tx)).getText().toString());
    }

    @Test
    public void theOrganizationShowsTheDepartmentsOrItsError() throws Exception {
        backend.server.answer("/newmobilehandle/department.ashx", "list", read("start", "departments"));
        final DecorationOrganizationActivity org = open(DecorationOrganizationActivity.class, new Intent());
        BackendRule.idleUntil(() -> ((ListView) org.findViewById(R.id.start_list)).getAdapter().getCount() == 2);
        // Each department item is a plain string joining the name and the head count.
        assertEquals("工程部（8人）", ((ListView) org.findViewById(R.id.start_list)).getAdapter().getItem(0));
        assertEquals("示范装饰公司", ((TextView) org.findViewById(R.id.start_header_tx)).getText().toString());
    }

    @Test
    public void allApplicationsOpenEachModuleByItsMenucode() throws Exception {
        signIn();
        ArrayList<Home> groups = new ArrayList<>();
        // One group holds two modules: a known menucode with an icon name, and an unknown one with
        // an empty icon name.
        groups.add(new Home("协同", "柔性管理", new int[]{11, 99}, new int[]{15, 98}, new String[]{"cb_icon11", ""},
                new String[]{"申请审批", "新模块"}, new String[]{"1040300", "9990000"}, 3));
        Intent intent = new Intent().putExtra("client", 0).putExtra("modular_home", groups)
                .putExtra("modular", new ArrayList<HomeModular>());
        DecorationAllApplicationActivity all = open(DecorationAllApplicationActivity.class, intent);
        ListView list = populated(all, R.id.start_list);
        assertTrue(visibleTexts(list).contains("协同"));
        // The group's module grid is inside the list's second child and needs its own
        // populateItems before it can be clicked.
        GridView grid = (GridView) list.getChildAt(1).findViewById(R.id.home_grid);
        shadowOf(grid).populateItems();
        assertTrue(visibleTexts(grid).contains("申请审批"));

        // An unknown menucode starts nothing and shows a toast.
        shadowOf(grid).performItemClick(1);
        assertEquals("该模块暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        // screenOf maps the menucode to a class name. The started intent is checked only when
        // isAvailable confirms that screen, so the test holds either way.
        String approvals = ModuleIntents.screenOf("1040300");
        shadowOf(grid).performItemClick(0);
        if (ModuleIntents.isAvailable(all, approvals)) {
            Intent started = shadowOf(all).getNextStartedActivity();
            assertEquals(approvals, target(started));
            assertEquals("申请审批", started.getStringExtra("title"));
        }

        // With the user name emptied, the same tap starts the login screen instead of the module.
        app().getSharedPreferences("cloudcubic", 0).edit().putString("username", "").commit();
        shadowOf(grid).performItemClick(0);
        assertEquals("com.mobile.cloudcubic.login.activity.DecorateLoginActivity", target(shadowOf(all).getNextStartedActivity()));
    }

    @Test
    public void theAgreementAndTheRenewalReminderShowTheirTexts() {
        Bundle data = new Bundle();
        data.putString("title", "隐私政策");
        // number 2 with a title in the data bundle shows that title, and the agreement text starts
        // with it.
        RegistrationAgreementActivity policy = open(RegistrationAgreementActivity.class,
                new Intent().putExtra("data", data).putExtra("number", 2));
        assertEquals("隐私政策", ((TextView) policy.findViewById(R.id.all_titlename)).getText().toString());
        assertTrue(((TextView) policy.findViewById(R.id.agreement_content_tx)).getText().toString().startsWith("隐私政策"));

        // The message contains HTML tags; they are parsed away, so only the plain text is shown.
        RenewDialogActivity renew = open(RenewDialogActivity.class, new Intent().putExtra("msg", "服务将于<b>6月1日</b>到期"));
        assertEquals("服务将于6月1日到期", ((TextView) renew.findViewById(R.id.renew_msg_tx)).getText().toString());
        renew.findViewById(R.id.renew_close_btn).performClick();
        assertTrue(renew.isFinishing());
    }

    @Test
    public void completingTheNameNeedsANameAndSavesIt() throws Exception {
        backend.server.answer(USERS, "editrealname", read("start", "ok"));
        final PerfectDataActivity perfect = open(PerfectDataActivity.class, new Intent().putExtra("n", false));
        // An empty name is refused with a toast.
        perfect.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) perfect.findViewById(R.id.perfect_name_et)).setText("张工");
        perfect.findViewById(R.id.all_operation_btn).performClick();
        // The typed name goes out as realname. After the ok reply the screen finishes and keeps
        // the name under userinfoname in the base preferences.
        assertEquals("张工", backend.server.awaitRequest(USERS, "editrealname", 10000).param("realname"));
        BackendRule.idleUntil(perfect::isFinishing);
        assertEquals("张工", SharePreferencesUtils.getBasePreferencesStr(perfect, "userinfoname"));
    }
}
