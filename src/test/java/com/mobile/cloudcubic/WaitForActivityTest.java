/*
 * Robolectric tests of the splash screen's three paths. Preferences are written before the
 * activity is built, because the splash reads them when it starts: "cloudguide" holds the guide
 * flag and "cloudcubic" the saved account. The next screen is awaited by peeking at the started
 * Intent and then taken with getNextStartedActivity. Dialog buttons are pressed on the latest
 * dialog.
 */
package com.mobile.cloudcubic;

import android.app.Dialog;
import android.content.Context;

import com.mobile.cloudcubic.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mobile.cloudcubic.StartScreens.latestDialog;
import static com.mobile.cloudcubic.StartScreens.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash: a saved account goes on to the main screen with its saved session; without one the
 * agreement is asked for once, then the login screen opens; declining the agreement closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitForActivityTest {

    private static final String LOGIN = "com.mobile.cloudcubic.login.activity.DecorateLoginActivity";

    @Rule
    public BackendRule backend = new BackendRule();

    private void savedAccount() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses GuideActivity's own constant, so the stored value is exactly the one the app
        // compares.
        app.getSharedPreferences("cloudguide", 0).edit().putString("guide", GuideActivity.GUIDE_DONE).commit();
        app.getSharedPreferences("cloudcubic", 0).edit().putString("username", "13800000000")
                .putString("userpwd", "123456").commit();
    }

    private String startAndAwaitNextScreen() throws Exception {
        final WaitForActivity splash = Robolectric.buildActivity(WaitForActivity.class).setup().get();
        // Peeks rather than takes while polling, so the Intent is still there for the
        // getNextStartedActivity call that follows.
        BackendRule.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return target(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSavedAccountOpensTheMainScreenWithItsSession() throws Exception {
        savedAccount();
        assertEquals("com.mobile.cloudcubic.DecorationMainActivity", startAndAwaitNextScreen());
        assertTrue(Utils.Toupdate);
    }

    @Test
    public void withoutAnAccountTheAgreementOnceAcceptedLeadsToLogin() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudguide", 0).edit()
                .putString("guide", GuideActivity.GUIDE_DONE).commit();
        final WaitForActivity splash = Robolectric.buildActivity(WaitForActivity.class).setup().get();
        BackendRule.idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().findViewById(R.id.btn_pos).performClick();
        // Taken right after the click with no idling, so the login screen is started from within
        // the click handler.
        assertEquals(LOGIN, target(shadowOf(splash).getNextStartedActivity()));

        // Accepted once, the next start goes to login without asking again.
        assertEquals(LOGIN, startAndAwaitNextScreen());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() throws Exception {
        final WaitForActivity splash = Robolectric.buildActivity(WaitForActivity.class).setup().get();
        BackendRule.idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog agreement = latestDialog();
        // The decline button; the splash finishing is how the app closes here.
        agreement.findViewById(R.id.btn_neg).performClick();
        assertTrue(splash.isFinishing());
    }
}
