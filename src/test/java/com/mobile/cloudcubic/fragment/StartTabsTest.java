/*
 * Drives the start-screen fragments, and two screens they lead to, under Robolectric against the
 * stub server held by BackendRule. Most tests first write a user name into shared preferences with
 * signIn, register canned replies from test data, and mount a fragment in a bare FragmentActivity
 * through show. They then wait with BackendRule.idleUntil for the list to fill before checking row
 * text or the Intent a click started. Each show call replaces host, so started-activity checks
 * always read the host of the fragment mounted last. The messages tests seed a conversation
 * through the RongIM client instead of the stub server.
 */
package com.mobile.cloudcubic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.MesNotificaClassDetailsActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationHome;
import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationNews;
import com.mobile.cloudcubic.fragment.haier.FragmentHaierHome;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.project.ProjectGetWaterMarkCompanyNameActivity;
import com.mobile.cloudcubic.mine.inviting_workers.ChoseCompanyNameActivity;
import com.mobile.cloudcubic.mine.panorama.MyPanoramaActivity;
import com.mobile.cloudcubic.mine.workorder.news.AllMyWorkOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.StartScreens.target;
import static com.mobile.cloudcubic.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screens' tabs: news, organization, messages, mine, the decoration home and the Haier home. */
@RunWith(RobolectricTestRunner.class)
public class StartTabsTest {

    /**
     * As a JUnit rule it is created for each test; its server field takes canned replies and
     * records the requests the screens send.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Activity of the most recent show call; started Intents are read from its shadow, so a check
     * made after a second show no longer sees clicks in the first fragment.
     */
    private FragmentActivity host;

    /**
     * commit writes synchronously, so a fragment mounted right after sees the stored user name;
     * the first half of the mine-tab test skips this call to get the signed-out layout.
     */
    private static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", 0).edit()
                .putString("username", "13800000000").commit();
    }

    /**
     * commitNow attaches the fragment before returning, so getView is already non-null; the cast
     * assumes start_list is a ListView in every tab passed here.
     */
    private ListView show(Fragment tab) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return (ListView) tab.getView().findViewById(R.id.start_list);
    }

    /**
     * Rows are compared through String.valueOf of the adapter item, so the expected strings follow
     * each item's toString; a null item reads as "null".
     */
    private static String row(ListView list, int i) {
        return String.valueOf(list.getAdapter().getItem(i));
    }

    @Test
    public void theNewsTabListsTheCompanysNews() throws Exception {
        signIn();
        // Registers the news list from the start test data at the path that FragmentDecorationNews
        // declares as NEWS_LIST.
        backend.server.answer(FragmentDecorationNews.NEWS_LIST, null, read("start", "news"));
        final ListView list = show(new FragmentNews());
        // The load is asynchronous, so the adapter is read only after exactly one row has arrived;
        // reading at once would find it empty.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("【公告】五月施工安全检查通知\n2024-05-06", row(list, 0));
    }

    @Test
    public void theOrganizationTabShowsTheCompanyAndItsDepartments() throws Exception {
        signIn();
        backend.server.answer("/newmobilehandle/department.ashx", "list", read("start", "departments"));
        FragmentOrganization tab = new FragmentOrganization();
        final ListView list = show(tab);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("设计部（5人）", row(list, 1));
        // The company name is looked for among all visible texts of the tab, not in the list,
        // whose two rows are expected to be departments.
        assertTrue(visibleTexts(tab.getView()).contains("示范装饰公司"));
    }

    @Test
    public void theMessagesTabNamesTheFeedsAndOpensThem() throws Exception {
        signIn();
        // Puts a notification into a private conversation with target "10048" so the tab has a row
        // to show; the row is expected to carry a feed name above the message text.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "10048",
                new InformationNotificationMessage("实时推送客户跟进所有动态"), "", "", null);
        final ListView list = show(new FragmentIM());
        BackendRule.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("客户动态\n实时推送客户跟进所有动态", row(list, 0));
        // populateItems creates the list's child views; performItemClick needs a child at the
        // position, so it must come first.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // Only proves that some activity started, not which one.
        assertTrue(shadowOf(host).getNextStartedActivity() != null);
    }

    @Test
    public void aSystemAccountsConversationOpensItsNoticesAndANoticeItsDetails() throws Exception {
        signIn();
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "10000",
                new InformationNotificationMessage("张三提交了请假申请"), "", "", null);
        final ListView list = show(new FragmentIM());
        BackendRule.idleUntil(() -> list.getAdapter().getCount() > 0);
        // Other conversations may come first, so the rows are scanned for the one ending in the
        // sent text; the loop has no bound of its own and depends on that row being listed.
        int row = 0;
        while (!row(list, row).endsWith("张三提交了请假申请")) row++;
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        Intent toNotices = shadowOf(host).getNextStartedActivity();
        assertEquals(MesNotificaClassDetailsActivity.class.getName(), target(toNotices));
        // A second empty read shows the click started just the notices screen and no chat.
        assertNull("no chat opens", shadowOf(host).getNextStartedActivity());

        backend.server.answer("/mobileHandle/users/message.ashx", "list", read("notices", "message_list"));
        // Building from the captured Intent hands the notices screen the same extras the click
        // set.
        Activity notices = Robolectric.buildActivity(MesNotificaClassDetailsActivity.class, toNotices).setup().get();
        final ListView rows = (ListView) notices.findViewById(R.id.notices_list);
        BackendRule.idleUntil(() -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        Intent details = shadowOf(notices).getNextStartedActivity();
        assertEquals(ApprovalDetailsNewActivity.class.getName(), target(details));
        // The request id "42" comes from the message_list data registered above.
        assertEquals("42", details.getStringExtra("requestId"));
    }

    @Test
    public void theMineTabShowsTheUserOrAsksToSignIn() throws Exception {
        final FragmentMine signedOut = new FragmentMine();
        show(signedOut);
        // With no user name stored, the login button is expected to be visible.
        View login = signedOut.getView().findViewById(R.id.start_login_btn);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals("com.mobile.cloudcubic.login.activity.DecorateLoginActivity", target(shadowOf(host).getNextStartedActivity()));

        signIn();
        // USER_INFO carries a query string; the stub is given only the part before '?', e.g.
        // "/a.ashx?x=1" becomes "/a.ashx", with getuserinfo as the action. A USER_INFO without '?'
        // gives indexOf -1, and substring would throw.
        backend.server.answer(FragmentMine.USER_INFO.substring(0, FragmentMine.USER_INFO.indexOf('?')), "getuserinfo", read("start", "userinfo"));
        final FragmentMine mine = new FragmentMine();
        ListView list = show(mine);
        // Waits for the name-and-phone line, the sign that the user info reply was applied; row 5
        // is then expected to be the settings entry.
        BackendRule.idleUntil(() -> visibleTexts(mine.getView()).contains("张工 13800000000"));
        assertEquals("设置", row(list, 5));
    }

    @Test
    public void theMineTabOpensMyPanoramasMyWorkOrdersAndInvitingWorkers() throws Exception {
        signIn();
        // No user info reply is registered here; only the fixed rows of the list are used.
        ListView list = show(new FragmentMine());
        shadowOf(list).populateItems();
        Class<?>[] screens = {MyPanoramaActivity.class, AllMyWorkOrderActivity.class, ChoseCompanyNameActivity.class};
        String[] loads = {"/mobileHandle/overallview/overallview.ashx", "/mobileHandle/workorder/workorderhandler.ashx",
                "/mobileHandle/publicHandler.ashx"};
        // Rows 2, 3 and 4 map in order to screens and loads; for i = 1 the click on row 3 must
        // start AllMyWorkOrderActivity, which must then request the work-order path within 5000
        // ms.
        for (int i = 0; i < 3; i++) {
            shadowOf(list).performItemClick(2 + i);
            android.content.Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), target(started));
            // asSubclass throws ClassCastException for a listed class that is not an Activity;
            // setup carries each screen to resumed, which is when its first request is expected.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup();
            assertTrue(backend.server.awaitRequest(loads[i], null, 5000) != null);
        }
    }

    @Test
    public void theDecorationHomeShowsTheCompanyAndOpensAllApplications() throws Exception {
        signIn();
        // The home sends several requests, so the whole data folder of StartProgramTest is loaded
        // instead of single replies.
        backend.server.load(com.mobile.cloudcubic.StartProgramTest.dataFolder());
        final Fragment tab = new FragmentDecorationHome();
        show(tab);
        BackendRule.idleUntil(() -> visibleTexts(tab.getView()).contains("示范装饰公司"));
        assertTrue(visibleTexts(tab.getView()).contains("本周五下午召开工地安全例会"));
        tab.getView().findViewById(R.id.homemould_edit_tx).performClick();
        android.content.Intent all = shadowOf(host).getNextStartedActivity();
        assertEquals("com.mobile.cloudcubic.fragment.decoration.DecorationAllApplicationActivity", target(all));
        // The all-applications Intent must carry modular_home as a serializable list of three
        // entries.
        assertEquals(3, ((java.util.ArrayList<?>) all.getSerializableExtra("modular_home")).size());
    }

    @Test
    public void theHaierHomeOpensTheOwnersProjectOnlyOnceThereIsOne() throws Exception {
        signIn();
        // ProjectId 0 is the no-project case: the progress cell must show a toast and start
        // nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", 0).edit().putInt("ProjectId", 0).commit();
        FragmentHaierHome noProject = new FragmentHaierHome();
        ListView groups = show(noProject);
        progressCell(groups).performClick();
        assertEquals("你还不是业主身份，请先设计一个家", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        // After ProjectId becomes 77, a new fragment in a new host is mounted, and its started
        // Intent must carry 77 as projectId.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", 0).edit().putInt("ProjectId", 77).commit();
        FragmentHaierHome owner = new FragmentHaierHome();
        progressCell(show(owner)).performClick();
        android.content.Intent progress = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectGetWaterMarkCompanyNameActivity.class.getName(), target(progress));
        assertEquals(77, progress.getIntExtra("projectId", 0));
    }

    /** The 工地进度 cell of the 我的家 group. */
    private static View progressCell(ListView groups) {
        // Expects three groups; group 1's row is built straight from the adapter, not taken from
        // the list's laid-out children.
        assertEquals(3, groups.getAdapter().getCount());
        View row = groups.getAdapter().getView(1, null, groups);
        assertEquals("我的家", ((android.widget.TextView) row.findViewById(R.id.title_tx)).getText().toString());
        RecyclerView cells = (RecyclerView) row.findViewById(R.id.decoration_framework_list);
        // A RecyclerView binds no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition would return null. measure(0, 0) passes
        // UNSPECIFIED for both sides, and layout gives it 1080 by 1000 pixels.
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 1000);
        View cell = cells.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(visibleTexts(cell).contains("工地进度"));
        return cell;
    }
}
