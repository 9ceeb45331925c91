/*
 * Drives each Mine-tab screen under Robolectric against canned backend replies, keyed by handler
 * path and action, then checks the rendered views, the parameters each screen sent and the intents
 * it starts. Each test registers its answer before building the activity, then idles the main
 * looper until the expected data shows up. Fixture bodies come from TestData.read, looked up by
 * folder and name. JUnit builds a new instance for every test method, so each test gets its own
 * rule and server answers.
 */
package com.mobile.cloudcubic.mine;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's own screens: versions, cooperating companies and their ratings, notices, rules. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * The detail and history tests share this handler path and differ only in the action they
     * answer.
     */
    private static final String VERSION = "/mobileHandle/users/version.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void versionDetailShowsNameDateAndTextAndHidesMoreWithoutAPicture() throws Exception {
        // The answer is registered before the activity is built, because the wait below depends on
        // the screen's own request being answered.
        backend.server.answer(VERSION, "versiondetail", read("mine", "version_detail"));
        // The int extra id 7 is expected to be forwarded as the request parameter id, which the
        // first assertion reads back as the string "7".
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class,
                new Intent().putExtra("id", 7)).setup().get();
        // The test waits for a non-empty version name, not for a fixed delay, because the reply is
        // applied asynchronously.
        BackendRule.idleUntil(() -> text(activity, R.id.vercode_tx).length() > 0);

        assertEquals("7", backend.server.lastRequest(VERSION, "versiondetail").param("id"));
        assertEquals("V3.2.0", text(activity, R.id.vercode_tx));
        assertEquals("2024-03-01", text(activity, R.id.time_tx));
        assertEquals("新增工单评价", text(activity, R.id.update_content_tx));
        // The fixture carries no picture, so the more link is expected to be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.update_more_tx).getVisibility());
    }

    @Test
    public void versionHistoryListsVersionsAndARowOpensItsDetail() throws Exception {
        backend.server.answer(VERSION, "versionlist", read("mine", "version_list"));
        FunctionHistoryVersionActivity activity = Robolectric.buildActivity(FunctionHistoryVersionActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.template_list);
        // The version_list fixture yields two rows, and row 1 is the second version.
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("云立方 V3.1.0", text(row(list, 1), R.id.name_tx));
        // Clicking row 0 should open the detail screen and pass that version's id, 7, as an int
        // extra.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("id", 0));
    }

    @Test
    public void aFailedVersionListIsReported() throws Exception {
        // Utils.host is pointed at the socket from hangingUp so that the history request fails at
        // the network level, and try-with-resources closes the socket once a toast has appeared.
        try (ServerSocket closing = TestData.hangingUp()) {
            Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
            Robolectric.buildActivity(FunctionHistoryVersionActivity.class).setup().get();
            BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The actual toast text doubles as the assertion message, so a failure shows what was
        // really displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("请检查当前网络设置"));
    }

    @Test
    public void cooperatingCompaniesListTheUsersUnitsAndARowOpensTheScore() throws Exception {
        backend.server.answer("/mobileHandle/users/UsersInfo.ashx", "relativeunit", read("mine", "coherent_units"));
        Bundle data = new Bundle();
        data.putInt("pageid", 1);
        data.putString("title", "合作单位");
        CoherentUnitsActivity activity = Robolectric.buildActivity(CoherentUnitsActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The coherent_units fixture holds a single company row.
        BackendRule.idleUntil(() -> count(list) == 1);

        // The request for the list is expected to carry tabIndex "0".
        assertEquals("0", backend.server.lastRequest("/mobileHandle/users/UsersInfo.ashx", "relativeunit").param("tabIndex"));
        View first = row(list, 0);
        assertEquals("鸿达装饰", text(first, R.id.company_name_tx));
        assertEquals("好评率 96%", text(first, R.id.fen_num_tx));
        assertEquals("0571-88886666", text(first, R.id.contact_tx));
        // This clicks the row view itself rather than calling performItemClick, so the row's own
        // listener must open the score screen with company id 31 in the data bundle.
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(31, next.getBundleExtra("data").getInt("id"));
    }

    @Test
    public void companyScoreShowsTheRatingAndCommentsAndOffersToComment() throws Exception {
        backend.server.answer("/mobileHandle/project/addcompanycomment.ashx", "list", read("mine", "company_score"));
        Bundle data = new Bundle();
        data.putInt("id", 31);
        CompanyScoreActivity activity = Robolectric.buildActivity(CompanyScoreActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("鸿达装饰", text(activity, R.id.company_name_tx));
        // The page header shows the company's score, while the list rows show individual comments.
        assertEquals("4 分", text(activity, R.id.fen_num_tx));
        assertEquals("工期略长", text(row(list, 1), R.id.content_tx));
        // The comment button should open the commenting screen with num 1 in its data bundle.
        activity.findViewById(R.id.all_operation_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImeCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getBundleExtra("data").getInt("num"));
    }

    @Test
    public void commentingSendsTheFourScoresAndTheRemark() throws Exception {
        backend.server.answer("/mobileHandle/project/addcompanycomment.ashx", "add", read("mine", "ok"));
        Bundle data = new Bundle();
        data.putInt("id", 31);
        data.putInt("num", 1);
        ImeCompanyActivity activity = Robolectric.buildActivity(ImeCompanyActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        // Only the design grid is touched here, so the construction score is expected at its
        // untouched value of "5" in the request.
        GridView design = (GridView) activity.findViewById(R.id.design_rat);
        // performItemClick needs a row view, so getView builds one for position 2, the third star;
        // the label then reads 3 分 and the design parameter becomes "3".
        design.performItemClick(design.getAdapter().getView(2, null, design), 2, 2);
        assertEquals("3 分", text(activity, R.id.fen_num_tx1));
        ((android.widget.EditText) activity.findViewById(R.id.depobeizhu_ed)).setText("设计还可以");
        activity.findViewById(R.id.update_stop).performClick();

        // awaitRequest waits up to 5000 ms for what the server received, because this test checks
        // the request and not a change in the UI.
        stubserver.BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/project/addcompanycomment.ashx", "add", 5000);
        assertEquals("31", sent.param("companyid"));
        assertEquals("5", sent.param("contruct"));
        assertEquals("3", sent.param("design"));
        assertEquals("设计还可以", sent.param("remarks"));
    }

    @Test
    public void aRefusedCommentIsShownAndCanBeSentAgain() throws Exception {
        // A status 500 body with a msg; the screen is expected to show that msg as an alert and
        // start no other activity.
        backend.server.answer("/mobileHandle/project/addcompanycomment.ashx", "add", "{\"status\":500,\"msg\":\"今天已点评过\"}");
        Bundle data = new Bundle();
        data.putInt("id", 31);
        data.putInt("num", 1);
        ImeCompanyActivity activity = Robolectric.buildActivity(ImeCompanyActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        activity.findViewById(R.id.update_stop).performClick();
        BackendRule.idleUntil(() -> "今天已点评过".equals(lastAlert()));
        // A null next activity shows the screen stayed where it was after the refusal.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        backend.server.clear();
        // A second click after clear() must still reach the server with companyid 31, which shows
        // the refusal left the submit button usable.
        activity.findViewById(R.id.update_stop).performClick();
        assertEquals("31", backend.server.awaitRequest("/mobileHandle/project/addcompanycomment.ashx", "add", 5000).param("companyid"));
    }

    @Test
    public void rulesAndPushScreensShowTheirText() {
        Bundle data = new Bundle();
        data.putInt("num", 1);
        // No server answer is registered and the test does not idle, so the rules text is expected
        // to be in place right after setup.
        ScoreRuleActivity rules = Robolectric.buildActivity(ScoreRuleActivity.class, new Intent().putExtra("data", data)).setup().get();
        assertTrue(text(rules, R.id.content_tx).startsWith("1. 每项评分为1至5分"));

        // The push status label is read after an extra resume() call that follows setup.
        PushNotifyActivity push = Robolectric.buildActivity(PushNotifyActivity.class).setup().resume().get();
        assertEquals("推送通知", text(push, R.id.all_titlename));
        assertEquals("已开启", text(push, R.id.tv_status));
    }
}
