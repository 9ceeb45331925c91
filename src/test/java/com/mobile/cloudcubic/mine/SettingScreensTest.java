/*
 * Drives the settings screens under Robolectric against a stub backend and checks what each screen
 * sends, stores and opens next. Each test registers canned answers for an endpoint and action,
 * builds the activity, clicks its views, and then waits with BackendRule.idleUntil or
 * awaitRequest, because replies are handled after the request returns. The "cloudcubic"
 * preferences hold the signed-in account, which is seeded before every test. The
 * "Cloudcubic_basedata" preferences hold the switches that a test sets before it builds its
 * screen. Dialogs are reached through latestDialog and searched by their visible text with tap and
 * find.
 */
package com.mobile.cloudcubic.mine;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.StartScreens.latestDialog;
import static com.mobile.cloudcubic.StartScreens.target;
import static com.mobile.cloudcubic.StartScreens.visibleTexts;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: signing out, leaving the company, the keyboard setting and cancelling the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Path shared by the leave-company request and the account-cancellation request, which are
     * both answered and awaited under it with different actions.
     */
    private static final String USERS = "/mobileHandle/users/UsersInfo.ashx";
    /**
     * The signed-in user name; the cancellation test types it to pass the current-account check
     * and reads it back from preferences to see whether it survived.
     */
    private static final String ACCOUNT = "13800000000";

    /**
     * JUnit applies the rule around every test; its server field is where canned answers are
     * registered and received requests are read back.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The signed-in account's preferences, kept so a test can check afterwards whether the name
     * and password were overwritten.
     */
    private SharedPreferences user;

    /**
     * commit is synchronous, so the credentials are stored before any activity in the test is
     * built and reads them.
     */
    @Before
    public void signIn() {
        user = RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", 0);
        user.edit().putString("username", ACCOUNT).putString("userpwd", "123456").commit();
    }

    /**
     * A second preferences file, separate from the account one; a value written here must be
     * committed before setup for the screen to see it.
     */
    private static SharedPreferences baseData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", 0);
    }

    /** Taps the view of the dialog on top whose text is the one given. */
    private static void tap(Dialog dialog, String text) {
        View found = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + visibleTexts(dialog.getWindow().getDecorView()), found != null);
        found.performClick();
    }

    /**
     * Depth-first search that returns the first TextView, Button included, whose whole text equals
     * the given text; partial matches don't count, and it returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signingOutForgetsTheAccountAndReturnsToLogin() throws Exception {
        // The settings screen requests this template list when it is built, so the answer is
        // registered before setup.
        backend.server.answer("/newmobilehandle/androidProcessTemp.ashx", "list", read("start", "templates"));
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.esc_linear).performClick();
        Dialog sheet = latestDialog();
        assertTrue(visibleTexts(sheet.getWindow().getDecorView()).contains("确定要退出当前账号吗？"));
        tap(sheet, "退出");
        // The stored values are compared with the empty string and not null: a removed key would
        // return the null default, so this proves they were overwritten with "".
        assertEquals("", user.getString("username", null));
        assertEquals("", user.getString("userpwd", null));
        // The login screen is started only after queued work runs, so the test waits until a
        // started intent exists before it consumes it with getNextStartedActivity.
        BackendRule.idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(DecorateLoginActivity.class.getName(), target(shadowOf(settings).getNextStartedActivity()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void leavingTheCompanyTakesItsFlowAndTheChosenDateAndShowsTheAnswer() throws Exception {
        // Sets the isShowLZ switch before the screen is built, because the screen reads it during
        // setup.
        baseData().edit().putInt("isShowLZ", 1).commit();
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("start", "quit_flow"));
        backend.server.answer(USERS, "separation", "{\"status\": 200, \"msg\": \"离职申请已提交\"}");
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.esc_company_linear).performClick();
        // Confirming the first dialog sends the flow check, which must carry type 46.
        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("46", backend.server.awaitRequest("/newmobilehandle/projectChange.ashx", "checkischonse", 10000).param("type"));
        // The approval dialog exists only after the flow answer is parsed, so the test waits until
        // the newest dialog is showing and contains that label.
        BackendRule.idleUntil(() -> latestDialog().isShowing() && visibleTexts(latestDialog().getWindow().getDecorView()).contains("离职审批"));
        final Dialog quit = latestDialog();

        quit.findViewById(3582925).performClick(); // the date row (its id is the screen's own)
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based, so 4 is the fifth month, which the row then shows as
        // 05.
        picker.updateDate(2024, 4, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener's queued update so the row text has changed before it is read.
        ShadowLooper.idleMainLooper();
        assertTrue(visibleTexts(quit.getWindow().getDecorView()).contains("2024-05-31"));
        quit.findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(USERS, "separation", 10000);
        assertEquals("2024-05-31", sent.param("lzdate"));
        // The flow id comes from the canned flow answer, not from anything the test enters.
        assertEquals("7", sent.param("flowId"));
        // The alert shows the msg field of the canned separation answer.
        BackendRule.idleUntil(() -> "离职申请已提交".equals(lastAlert()));
    }

    @Test
    public void theKeyboardSettingWantsAChoiceAndKeepsIt() {
        // With 0 stored, confirming before picking an item is refused with a toast.
        baseData().edit().putInt("InputType", 0).commit();
        SettingGeneralActivity general = Robolectric.buildActivity(SettingGeneralActivity.class).setup().get();
        general.findViewById(R.id.keyboard_linear).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) latestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择方式", ShadowToast.getTextOfLatestToast());

        // The refusal opens a new dialog instead of keeping the first one, which is why the
        // instances must differ.
        android.support.v7.app.AlertDialog again = (android.support.v7.app.AlertDialog) latestDialog();
        assertTrue(again != ask && again.isShowing());
        // Picking position 1 stores 2, so the stored value is the list position plus one.
        shadowOf(again.getListView()).performItemClick(1);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, baseData().getInt("InputType", 0));
    }

    @Test
    public void cancellingTheAccountChecksEachFieldAndARefusalCanBeRetried() throws Exception {
        // The first cancellation request gets the canned refusal, whose alert text is awaited
        // further down.
        backend.server.answer(USERS, "cancelphone", read("start", "failed"));
        final CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        // The screen opens with a dialog of its own; its negative button dismisses it before the
        // form is filled in.
        latestDialog().findViewById(R.id.btn_neg).performClick();
        ((EditText) cancel.findViewById(R.id.numphone_text)).setText("13900001111");
        cancel.findViewById(R.id.determine_btn).performClick();
        // A number that differs from the signed-in name is refused locally, before any request.
        assertEquals("不能注销非当前登录帐号", lastAlert());

        ((EditText) cancel.findViewById(R.id.numphone_text)).setText(ACCOUNT);
        ((EditText) cancel.findViewById(R.id.identcode_ed)).setText("12345");
        cancel.findViewById(R.id.determine_btn).performClick();
        // Five digits are rejected; the six-digit code below passes this check.
        assertEquals("验证码格式不正确", lastAlert());

        ((EditText) cancel.findViewById(R.id.identcode_ed)).setText("123456");
        ((EditText) cancel.findViewById(R.id.input_confirm_ed)).setText("注销");
        cancel.findViewById(R.id.determine_btn).performClick();
        // A wrong confirmation phrase stops the submit silently, so no request is recorded at all.
        assertEquals(null, backend.server.lastRequest(USERS, "cancelphone"));

        ((EditText) cancel.findViewById(R.id.input_confirm_ed)).setText("我要注销账号");
        cancel.findViewById(R.id.determine_btn).performClick();
        assertEquals("123456", backend.server.awaitRequest(USERS, "cancelphone", 10000).param("mobilecode"));
        BackendRule.idleUntil(() -> "服务已到期".equals(lastAlert()));
        // After a refusal the account stays stored, so the same form can be submitted again.
        assertEquals(ACCOUNT, user.getString("username", null));

        // The success answer replaces the refusal for the retry; clear then empties the received
        // requests so the await below matches the new request and not the refused one.
        backend.server.answer(USERS, "cancelphone", "{\"status\": 200, \"msg\": \"账号已注销\"}");
        backend.server.clear();
        cancel.findViewById(R.id.determine_btn).performClick();
        backend.server.awaitRequest(USERS, "cancelphone", 10000);
        // Only a successful answer finishes the screen, clears the name, toasts the msg and opens
        // login.
        BackendRule.idleUntil(() -> cancel.isFinishing());
        assertEquals("", user.getString("username", null));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertEquals(DecorateLoginActivity.class.getName(), target(shadowOf(cancel).getNextStartedActivity()));
    }
}
