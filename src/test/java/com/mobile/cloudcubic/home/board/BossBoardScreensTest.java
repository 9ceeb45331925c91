package com.mobile.cloudcubic.home.board;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.board.boss.BossBoardConfigureActivity;
import com.mobile.cloudcubic.home.board.boss.BossBoardListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boss board. Its reports live on the company's own board server (https://CODE.boardserver...),
 * which no test reaches: the screens are checked up to their requests, which fail and are
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
public class BossBoardScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void signedInToACompany() {
        // the company code names the company's board server (set at login)
        TestData.pref("permission_params_companycode", "acme");
    }

    @Test
    public void theBoardReportsAnUnreachableServerAndSwitchesYearsAndToTheWebBoard() throws Exception {
        final BossBoardListActivity activity = Robolectric.buildActivity(BossBoardListActivity.class).setup().get();
        assertEquals("BOSS看板", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("请检查当前网络设置"));

        TextView year = (TextView) activity.findViewById(R.id.check_year);
        year.performClick();
        assertEquals("   切换到本年   ", year.getText().toString());

        activity.findViewById(R.id.select_web_boss).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoosWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("path").contains("login/appreport/bossReport.aspx"));

        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(BossBoardConfigureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theConfigurationReportsAnUnreachableServer() throws Exception {
        final BossBoardConfigureActivity activity = Robolectric.buildActivity(BossBoardConfigureActivity.class).setup().get();
        assertEquals("页面配置", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请检查当前网络设置"));
    }

    @Test
    public void theWebBoardLoadsItsPathAndClosesWithoutOne() {
        BoosWebViewActivity web = Robolectric.buildActivity(BoosWebViewActivity.class,
                new Intent().putExtra("title", "BOSS看板").putExtra("path", "https://example.invalid/boss.aspx")).setup().get();
        assertEquals("BOSS看板", ((TextView) web.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("https://example.invalid/boss.aspx", shadowOf((WebView) web.findViewById(R.id.webView_web)).getLastLoadedUrl());

        BoosWebViewActivity none = Robolectric.buildActivity(BoosWebViewActivity.class).setup().get();
        assertEquals("文件路径获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
