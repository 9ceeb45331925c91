/*
 * Robolectric tests cover the boss board's report list, its year switch and links, its
 * configuration page and the web board viewer. Report and module lists are fetched through one
 * synchronization handler on backend.server, with an answer registered per action before a screen
 * opens. The @Before step stores a company code in preferences before any screen starts, because
 * the board address is tied to that code. Screens are built directly with Robolectric, and
 * navigation is checked by reading the next started intent instead of running the target screen.
 */
package com.mobile.cloudcubic.home.board;

import com.mobile.cloudcubic.TestData;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.home.board.boss.BossBoardConfigureActivity;
import com.mobile.cloudcubic.home.board.boss.BossBoardListActivity;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;

import org.junit.Before;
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

/**
 * The boss board. Its reports live on the company's own board server (https://CODE.boardserver...),
 * which the app's custom domain setting points at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BossBoardScreensTest {

    /**
     * This is the single endpoint for board requests; the second argument of answer selects the
     * action, here getBossReportList or smodule.
     */
    private static final String SYNC = "/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void signedInToACompany() {
        // the company code names the company's board server (set at login)
        TestData.pref("permission_params_companycode", "acme");
    }

    @Test
    public void theBossModuleShowsTheBoardServersTwoReports() throws Exception {
        // A username is stored in the "cloudcubic" preferences before the board is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", 0).edit().putString("username", "13800000000").commit();
        backend.server.answer(SYNC, "getBossReportList", read("report_form", "boss_reports"));
        HomeModular boss = new HomeModular();
        boss.name = "BOSS看板";
        boss.menucode = "1070100";
        // A bare host activity lets ModuleIntents.open run as the home page would; the intent it
        // starts for this menucode is then used to build the board, so the routing itself is
        // exercised.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleIntents.open(home, boss);
        BossBoardListActivity activity = Robolectric.buildActivity(BossBoardListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = ((RecyclerViewLayout) activity.findViewById(R.id.recycler_refresh)).getRecyclerView();
        // The wait lasts until both reports in the answer are bound as rows.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("客户来源分析", text(row(list, 0), R.id.title_name));
        assertEquals("合同金额统计", text(row(list, 1), R.id.title_name));
    }

    @Test
    public void theBoardSwitchesYearsAndToTheWebBoard() throws Exception {
        final BossBoardListActivity activity = Robolectric.buildActivity(BossBoardListActivity.class).setup().get();
        assertEquals("BOSS看板", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());

        TextView year = (TextView) activity.findViewById(R.id.check_year);
        // One click flips the year toggle, and its label then offers switching back to the current
        // year.
        year.performClick();
        assertEquals("   切换到本年   ", year.getText().toString());

        activity.findViewById(R.id.select_web_boss).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoosWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web path is built on backend.server.url(), which shows the board address follows the
        // configured company server.
        assertTrue(web.getStringExtra("path").startsWith(backend.server.url() + "/login/appreport/bossReport.aspx"));

        // The operation button leads to the configuration page.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(BossBoardConfigureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theConfigurationListsTheBoardServersModules() throws Exception {
        backend.server.answer(SYNC, "smodule", read("report_form", "boss_modules"));
        final BossBoardConfigureActivity activity = Robolectric.buildActivity(BossBoardConfigureActivity.class).setup().get();
        assertEquals("页面配置", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        // Rows appear only after the smodule answer is parsed; the second row is checked by its
        // name.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("合同金额统计", text(row(list, 1), R.id.name_tx));
    }

    @Test
    public void theWebBoardLoadsItsPathAndClosesWithoutOne() {
        BoosWebViewActivity web = Robolectric.buildActivity(BoosWebViewActivity.class,
                new Intent().putExtra("title", "BOSS看板").putExtra("path", "https://example.invalid/boss.aspx")).setup().get();
        assertEquals("BOSS看板", ((TextView) web.findViewById(R.id.all_titlename)).getText().toString());
        // Given a path, the viewer loads it unchanged into its WebView.
        assertEquals("https://example.invalid/boss.aspx", shadowOf((WebView) web.findViewById(R.id.webView_web)).getLastLoadedUrl());

        // Without a path extra the viewer shows a toast and finishes during setup.
        BoosWebViewActivity none = Robolectric.buildActivity(BoosWebViewActivity.class).setup().get();
        assertEquals("文件路径获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
