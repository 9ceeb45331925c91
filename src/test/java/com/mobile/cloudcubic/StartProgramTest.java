/*
 * Walks a new user through the program's start in order: the splash shows the agreement, accepting
 * it starts the guide, the guide's last page starts login, a phone sign-in reaches the main
 * screen, and a second splash goes straight to the main screen. Each screen is built from the
 * intent the one before started, taken with StartScreens.nextStarted and compared by class name
 * with target, so the steps depend on each other and must run in this order. The server is loaded
 * with the data folder first so the sign-in and the main screen's data are answered; describe and
 * visibleTexts print and collect what each screen shows.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.StartScreens.describe;
import static com.mobile.cloudcubic.StartScreens.latestDialog;
import static com.mobile.cloudcubic.StartScreens.nextStarted;
import static com.mobile.cloudcubic.StartScreens.target;
import static com.mobile.cloudcubic.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as a new user meets it: the launcher (WaitForActivity) against the
 * back-end stand-in with the small data set in stubs/server/data, the agreement, the first-start
 * guide, the login screen (the stand-in's account signs in), the main screen with its tabs, and the
 * next start, which goes from the splash straight to the main screen of the signed-in account.
 * Each screen's texts are printed and each step is asserted.
 * <p>
 * Run: mvn -B -ntp test -Dtest=StartProgramTest -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgramTest {

    /**
     * The account and password the data folder accepts; the login request must carry them
     * unchanged.
     */
    static final String ACCOUNT = "13800000000";
    static final String PASSWORD = "123456";
    static final String LOGIN = DecorateLoginActivity.class.getName();
    static final String MAIN = DecorationMainActivity.class.getName();

    @Rule
    public BackendRule backend = new BackendRule();

    /** The stand-in's data set: stubs/server/data of this checkout. */
    public static Path dataFolder() {
        return BackendServer.DEFAULT_DATA;
    }

    static void print(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void splashLeadsToLoginAndLoginToTheMainScreen() throws Exception {
        // Loads the whole data set before anything starts, since every later screen calls the
        // server.
        backend.server.load(dataFolder());
        print("back-end stand-in at " + backend.server.url() + " with " + dataFolder());

        // 1. The splash: its picture, then (first start) the agreement.
        final WaitForActivity splash = Robolectric.buildActivity(WaitForActivity.class).setup().get();
        print("1 splash: " + describe(splash));
        assertNotNull(((ImageView) splash.findViewById(R.id.main_waitfor)).getDrawable());
        // The agreement dialog is shown after the splash picture, so the test waits until it is
        // open.
        BackendRule.idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog agreement = latestDialog();
        List<String> agreementTexts = visibleTexts(agreement.getWindow().getDecorView());
        print("  agreement dialog: " + agreementTexts);
        assertTrue(agreementTexts.contains("注册协议和隐私政策"));
        // Accepting the agreement is what lets the splash start the guide.
        agreement.findViewById(R.id.btn_pos).performClick();
        Intent toGuide = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), target(toGuide));

        // 2. The first-start guide: three pages, the last one starts.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        print("2 guide: " + describe(guide));
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        View start = guide.findViewById(R.id.guide_start_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent toLogin = nextStarted(guide);
        assertEquals(LOGIN, target(toLogin));

        // 3. Login with the stand-in's account.
        final Activity login = Robolectric.buildActivity(DecorateLoginActivity.class, toLogin).setup().get();
        print("3 login: " + describe(login));
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("欢迎使用" + login.getString(R.string.activity_name)));
        login.findViewById(R.id.phone_btn).performClick();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        // check_view is ticked before sending, as a user must before the login button is pressed.
        login.findViewById(R.id.check_view).performClick();
        print("  filled in: " + describe(login));
        login.findViewById(R.id.tv_next).performClick();
        // Waits up to 10000 ms for the login request; a null result means it was never sent.
        BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/users/UsersInfo.ashx", "login", 10000);
        assertNotNull("login was not sent", sent);
        assertEquals(ACCOUNT, sent.param("mobile"));
        assertEquals(PASSWORD, sent.param("newpass"));
        // peekNextStartedActivity leaves the intent in place, so nextStarted below can still take
        // it.
        BackendRule.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = nextStarted(login);
        assertEquals(MAIN, target(toMain));

        // 4. The main screen and its home tab.
        final Activity main = Robolectric.buildActivity(DecorationMainActivity.class, toMain).setup().get();
        // The main screen counts as loaded once the company name from the data set is visible.
        BackendRule.idleUntil(() -> visibleTexts(main.getWindow().getDecorView()).contains("示范装饰公司"));
        print("4 main: " + describe(main));
        List<String> shown = visibleTexts(main.getWindow().getDecorView());
        assertTrue(shown.contains("工作"));
        assertTrue(shown.contains("我的"));
        assertTrue(shown.contains("所有客户"));

        // 5. The next start: the splash finds the signed-in account and opens the main screen.
        final WaitForActivity next = Robolectric.buildActivity(WaitForActivity.class).setup().get();
        BackendRule.idleUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
        Intent again = nextStarted(next);
        print("5 next start: the splash hands over to " + target(again));
        assertEquals(MAIN, target(again));
    }
}
