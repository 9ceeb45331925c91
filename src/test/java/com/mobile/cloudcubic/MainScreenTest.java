/*
 * Robolectric tests of the main screens against BackendRule's server. Each test starts with a
 * stored username and MyApp.mAppState at -1. openAfterTheSplash sets the state to 1 and scripts
 * the home's module list before building MainActivity. The tests check the tabs and a loaded
 * module, and that a screen built at state -1 starts WaitForActivity and finishes without any
 * request. They also check that after thirty minutes of looper time the reminder is requested and
 * RenewDialogActivity is started with its message.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.StartScreens.target;
import static com.mobile.cloudcubic.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen of the other builds (MainActivity): five tabs, its home loads the user's module
 * groups. (The decoration build's main screen is walked through in StartProgramTest.) The main
 * screens stay behind the splash: opened before it they hand over to it; past it, the company's
 * service-due reminder is asked for every half hour.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void signedInButNotStarted() {
        // A username in the "cloudcubic" preferences (mode 0, private) is what this setup uses to
        // have a signed-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", 0).edit()
                .putString("username", "13800000000").commit();
        MyApp.mAppState = -1; // as when the process starts
    }

    private Activity openAfterTheSplash() {
        MyApp.mAppState = 1; // what the splash sets
        // Scripted before the activity is built, so the answer is in place whenever the home asks
        // for it.
        backend.server.answer("/mobileHandle/ccuser/newusrmain.ashx", "yzlistv4", read("start", "home_yz"));
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    @Test
    public void theMainScreenShowsItsTabsAndTheHomeModules() throws Exception {
        final Activity main = openAfterTheSplash();
        // Waits until the scripted home answer has been drawn before the tab labels are read.
        BackendRule.idleUntil(() -> visibleTexts(main.getWindow().getDecorView()).contains("申请审批"));
        List<String> shown = visibleTexts(main.getWindow().getDecorView());
        assertTrue(shown.contains("首页"));
        assertTrue(shown.contains("组织"));
        assertTrue(shown.contains("我的工地"));
        assertTrue(shown.contains("协同"));
    }

    @Test
    public void aMainScreenOpenedBeforeTheSplashHandsOverToIt() {
        // Both MainActivity and DecorationMainActivity must hand over the same way.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MainActivity.class, DecorationMainActivity.class)) {
            Activity main = Robolectric.buildActivity(screen, new Intent()).setup().get();
            assertEquals(WaitForActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));
            assertTrue(main.isFinishing());
        }
        // No request at all: the hand-over comes before any home or reminder call.
        assertTrue(backend.server.requests().isEmpty());
    }

    @Test
    public void halfAnHourOnTheServiceDueReminderIsAskedForAndShown() throws Exception {
        backend.server.answer("/mobilehandle/users/UsersInfo.ashx", "getremind", read("start", "remind"));
        final Activity main = openAfterTheSplash();
        // Advances the main looper's clock by thirty minutes, which runs the reminder task
        // scheduled on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // The request goes out off the main thread, so the test waits up to ten seconds for it,
        // matched by path and action, before looking for the dialog.
        backend.server.awaitRequest("/mobilehandle/users/UsersInfo.ashx", "getremind", 10000);
        BackendRule.idleUntil(() -> {
            Intent next;
            // Takes every activity started so far, skipping the others, until the renew dialog
            // turns up. Returning false lets idleUntil run the looper and look again.
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (RenewDialogActivity.class.getName().equals(target(next))) {
                    assertEquals("贵公司的服务将于2024-06-01到期，请及时续费", next.getStringExtra("msg"));
                    return true;
                }
            }
            return false;
        });
    }
}
