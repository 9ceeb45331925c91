/*
 * Walks the sign-in screens under Robolectric against a stub backend; its answers on the users
 * handler are set per action before each screen is opened. Most tests fill fields with type, click
 * the next button, then wait with awaitRequest for the request and check its parameters. When a
 * local check fails first, they assert the toast and that no request was sent. Multi-step flows
 * are followed by opening each screen with the intent the previous one started, so the phone,
 * code, password and name extras are checked as they travel. The last test covers the server
 * settings, which change the static Utils.host and Utils.hostSuffix.
 */
package com.mobile.cloudcubic.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.login.activity.ChoseGlobalRoamingActivity;
import com.mobile.cloudcubic.login.activity.DecorateHomeViewActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.login.activity.DecorateRegisterActivity;
import com.mobile.cloudcubic.login.activity.HaierSelectUseAreaActivity;
import com.mobile.cloudcubic.login.activity.InputCodeActivity;
import com.mobile.cloudcubic.login.activity.InputCompanyInfoActivity;
import com.mobile.cloudcubic.login.activity.InputNewsPassWordActivity;
import com.mobile.cloudcubic.login.activity.InputPassWordActivity;
import com.mobile.cloudcubic.login.activity.InputUserNameActivity;
import com.mobile.cloudcubic.login.activity.SelectUseAreaActivity;
import com.mobile.cloudcubic.login.activity.SelectUseIdentityActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.wxapi.ConfigurationDomain;
import com.mobile.cloudcubic.wxapi.ConfigurationRequestMethodActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.StartScreens.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in screens: the country picker, login (password and SMS code), registration's steps,
 * account recovery and the Haier identity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Package prefix used to compare against the class name that StartScreens.target reads from a
     * started intent.
     */
    private static final String P = "com.mobile.cloudcubic.login.activity.";
    /**
     * Every sign-in request goes to this handler, and only the action differs: login, sendsmsv1,
     * checkmobile, checkcode, register, resetpassword or getuseridentity.
     */
    private static final String USERS = "/mobileHandle/users/UsersInfo.ashx";
    /**
     * The main screen that the successful sign-in flows here end on.
     */
    private static final String MAIN = DecorationMainActivity.class.getName();

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void noLoginErrorPending() {
        Utils.loginError = 0; // a reason left by another screen would be shown on the login screen
    }

    /**
     * setup takes the screen through create, start and resume, so it has read its extras by the
     * time this returns.
     */
    private Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * setText fires the field's text listeners, which the registration test relies on to send
     * checkmobile without any click.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Peeks at the started intent rather than taking it, so the caller can still consume it with
     * getNextStartedActivity and open the next step with it.
     */
    private static String awaitNextScreen(final Activity a) throws Exception {
        BackendRule.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return target(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void theCountryPickerPutsTheCommonOnesFirstAndGivesBackTheCode() {
        ChoseGlobalRoamingActivity picker = Robolectric.buildActivity(ChoseGlobalRoamingActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listview_all_city);
        // populateItems creates the list's rows without a real layout pass.
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals("中国", ((TextView) first.findViewById(R.id.tv_item_city_listview_name)).getText().toString());
        assertEquals("+86", ((TextView) first.findViewById(R.id.plan_check)).getText().toString());
        // The first row belongs to the common section at the top of the list and shows its
        // dialling code.
        assertEquals("常用", ((TextView) first.findViewById(R.id.tv_item_city_listview_letter)).getText().toString());

        // Picking a row finishes the picker with result code 256 and the code in the global extra.
        shadowOf(list).performItemClick(0);
        assertEquals(256, shadowOf(picker).getResultCode());
        assertEquals("+86", shadowOf(picker).getResultIntent().getStringExtra("global"));
    }

    @Test
    public void loginNeedsTheAgreementAndReportsARefusedAccount() throws Exception {
        backend.server.answer(USERS, "login", read("start", "login_refused"));
        Activity login = open(DecorateLoginActivity.class, new Intent());
        // phone_btn selects the password login; quick_btn selects the SMS code login.
        login.findViewById(R.id.phone_btn).performClick();
        type(login, R.id.et_phone_number, "13800000000");
        type(login, R.id.et_password, "wrong-pass");
        // Without the agreement ticked, the login is refused locally and nothing is sent.
        login.findViewById(R.id.tv_next).performClick();
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(USERS, "login"));

        login.findViewById(R.id.check_view).performClick();
        login.findViewById(R.id.tv_next).performClick();
        // awaitRequest blocks for up to 10000 ms waiting for the request.
        BackendServer.Received sent = backend.server.awaitRequest(USERS, "login", 10000);
        assertEquals("wrong-pass", sent.param("newpass"));
        // The refusal text from the login_refused fixture ends up as a toast.
        BackendRule.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPasswordWithReservedCharactersReachesTheBackEndWhole() throws Exception {
        backend.server.answer(USERS, "login", read("start", "login_ok"));
        Activity login = open(DecorateLoginActivity.class, new Intent());
        login.findViewById(R.id.phone_btn).performClick();
        type(login, R.id.et_phone_number, "13800000000");
        // &, + and # have meanings in URL and form encoding, so receiving them whole shows that
        // the screen encodes the value before sending it.
        type(login, R.id.et_password, "pa&ss+1#");
        login.findViewById(R.id.check_view).performClick();
        login.findViewById(R.id.tv_next).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(USERS, "login", 10000);
        assertEquals("pa&ss+1#", sent.param("newpass"));
        assertEquals("13800000000", sent.param("mobile"));
        // No country was picked, so the default +86 is sent.
        assertEquals("+86", sent.param("areacode"));
    }

    @Test
    public void aPasswordLoginSavesThePasswordEncryptedForTheNextStart() throws Exception {
        backend.server.answer(USERS, "login", read("start", "login_ok"));
        // Both saved values are kept so they can be compared after the loop.
        String[] saved = new String[2];
        for (int i = 0; i < 2; i++) { // the same password, logged in with twice
            Activity login = open(DecorateLoginActivity.class, new Intent());
            login.findViewById(R.id.phone_btn).performClick();
            type(login, R.id.et_phone_number, "13800000000");
            type(login, R.id.et_password, "123456");
            if (i == 0) {
                login.findViewById(R.id.check_view).performClick(); // the tick is kept for the next login
            }
            login.findViewById(R.id.tv_next).performClick();
            assertEquals(MAIN, awaitNextScreen(login));
            // Consumes the started intent; Robolectric queues started intents for the whole app,
            // so leaving it would let the next round's awaitNextScreen see this one.
            shadowOf(login).getNextStartedActivity();
            // The saved value is read from the cloudcubic preferences under userpwd.
            saved[i] = login.getSharedPreferences("cloudcubic", 0).getString("userpwd", "");
            assertNotEquals("123456", saved[i]);
            assertEquals("123456", AESEncryptor.decrypt("PASSWORD_KEY_PLACEHOLDER", saved[i])); // as WaitForActivity reads it
        }
        assertNotEquals(saved[0], saved[1]); // each save is sealed under its own IV
    }

    @Test
    public void anEmptyPhoneOrPasswordStopsTheLoginWithItsToast() {
        // No answer is needed, because both checks fail before any request.
        Activity login = open(DecorateLoginActivity.class, new Intent());
        login.findViewById(R.id.phone_btn).performClick();
        login.findViewById(R.id.check_view).performClick();
        login.findViewById(R.id.tv_next).performClick();
        // The phone number is checked before the password, so the empty number is reported first.
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_number, "13800000000");
        login.findViewById(R.id.tv_next).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSmsCodeLoginSendsTheCodeAndTheCodeSignsIn() throws Exception {
        backend.server.answer(USERS, "sendsmsv1", read("start", "sms_sent"));
        backend.server.answer(USERS, "login", read("start", "login_ok"));
        Activity login = open(DecorateLoginActivity.class, new Intent());
        login.findViewById(R.id.quick_btn).performClick();
        type(login, R.id.et_phone_number, "13800000000");
        // The picture-code row appears once a number is typed in SMS mode.
        assertEquals(View.VISIBLE, login.findViewById(R.id.image_code_linear).getVisibility());
        type(login, R.id.et_imgcode, "7k3m");
        login.findViewById(R.id.check_view).performClick();
        login.findViewById(R.id.tv_next).performClick();
        // The picture code is sent with the SMS request as imgCode.
        assertEquals("7k3m", backend.server.awaitRequest(USERS, "sendsmsv1", 10000).param("imgCode"));
        assertEquals(P + "InputCodeActivity", awaitNextScreen(login));
        Intent toCode = shadowOf(login).getNextStartedActivity();
        // Login hands the code screen type 4; the registration step below opens it with type 0.
        assertEquals(4, toCode.getIntExtra("mActivityType", 0));

        // The code screen is opened with the intent login started, which carries the number.
        Activity code = open(InputCodeActivity.class, toCode);
        code.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.input_first_et, "6688");
        code.findViewById(R.id.tv_next).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(USERS, "login", 10000);
        // In login mode the code is sent with the login action as mobilecode, not checked through
        // checkcode.
        assertEquals("6688", sent.param("mobilecode"));
        assertEquals("13800000000", sent.param("mobile"));
        assertEquals(MAIN, awaitNextScreen(code));
    }

    @Test
    public void registrationChecksTheNumberThenWalksThroughItsSteps() throws Exception {
        // The mobile_taken answer tells the screen the number is in use, which shows
        // tv_account_exist.
        backend.server.answer(USERS, "checkmobile", read("start", "mobile_taken"));
        backend.server.answer(USERS, "checkcode", read("start", "ok"));
        Activity register = open(DecorateRegisterActivity.class, new Intent());
        type(register, R.id.et_phone, "13900001111");
        // Typing alone sends checkmobile; no button is clicked.
        backend.server.awaitRequest(USERS, "checkmobile", 10000);
        BackendRule.idleUntil(() -> register.findViewById(R.id.tv_account_exist).getVisibility() == View.VISIBLE);

        // The code step is opened with the extras registration passes to it, with type 0.
        Intent toCode = new Intent().putExtra("phoneStr", "13900001111").putExtra("mGlobalRoamin", "+86").putExtra("mActivityType", 0);
        Activity code = open(InputCodeActivity.class, toCode);
        type(code, R.id.input_first_et, "1234");
        code.findViewById(R.id.tv_next).performClick();
        assertEquals("1234", backend.server.awaitRequest(USERS, "checkcode", 10000).param("mobilecode"));
        assertEquals(P + "InputPassWordActivity", awaitNextScreen(code));

        // The password step is opened with the intent the code step started, so it carries the
        // number and the code.
        Activity password = open(InputPassWordActivity.class, shadowOf(code).getNextStartedActivity());
        type(password, R.id.input_first_et, "abc123");
        type(password, R.id.input_second_et, "abc124");
        password.findViewById(R.id.tv_next).performClick();
        // Mismatched entries are refused locally; correcting the second field then lets the step
        // go on.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.input_second_et, "abc123");
        password.findViewById(R.id.tv_next).performClick();
        Intent toName = shadowOf(password).getNextStartedActivity();
        assertEquals(P + "InputUserNameActivity", target(toName));
        // The password and the code both travel forward in the extras to the name step.
        assertEquals("abc123", toName.getStringExtra("password"));
        assertEquals("1234", toName.getStringExtra("mobilecode"));

        Activity name = open(InputUserNameActivity.class, toName);
        name.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(name, R.id.input_first_et, "李四");
        name.findViewById(R.id.tv_next).performClick();
        // The name step adds realname to the extras it received.
        Intent toIdentity = shadowOf(name).getNextStartedActivity();
        assertEquals("李四", toIdentity.getStringExtra("realname"));

        Activity identity = open(SelectUseIdentityActivity.class, toIdentity);
        identity.findViewById(R.id.identity_owner_tx).performClick();
        // The owner identity goes on to the area step, while the company identity goes to
        // InputCompanyInfoActivity instead.
        assertEquals(P + "SelectUseAreaActivity", target(shadowOf(identity).getNextStartedActivity()));
    }

    @Test
    public void theLastRegistrationStepSendsEverythingAndSignsIn() throws Exception {
        backend.server.answer(USERS, "register", read("start", "login_ok"));
        // The area step gets every earlier value as extras, identity 2 among them, and sends them
        // all in one register request.
        Intent intent = new Intent().putExtra("phoneStr", "13900001111").putExtra("mGlobalRoamin", "+86")
                .putExtra("mobilecode", "1234").putExtra("password", "abc123").putExtra("realname", "李四")
                .putExtra("identity", 2);
        Activity area = open(SelectUseAreaActivity.class, intent);
        ListView list = (ListView) area.findViewById(R.id.input_choice_list);
        // Item 4 of the area list is sent as the city.
        shadowOf(list).performItemClick(4);
        BackendServer.Received sent = backend.server.awaitRequest(USERS, "register", 10000);
        assertEquals("13900001111", sent.param("mobile"));
        assertEquals("abc123", sent.param("newpass"));
        assertEquals("李四", sent.param("realname"));
        assertEquals("2", sent.param("identity"));
        assertEquals("杭州", sent.param("city"));
        // The register answer is the login_ok fixture, so the screen signs in and moves to the
        // main screen.
        assertEquals(MAIN, awaitNextScreen(area));
    }

    @Test
    public void aCompanysStaffMemberJoinsWithTheCompanyCode() throws Exception {
        backend.server.answer(USERS, "register", read("start", "login_ok"));
        // No identity extra is passed here; the company path itself sends identity 1.
        Intent intent = new Intent().putExtra("phoneStr", "13900001111").putExtra("mGlobalRoamin", "+86")
                .putExtra("mobilecode", "1234").putExtra("password", "abc123").putExtra("realname", "李四");
        Activity identity = open(SelectUseIdentityActivity.class, intent);
        identity.findViewById(R.id.identity_company_tx).performClick();
        Intent toCompany = shadowOf(identity).getNextStartedActivity();
        assertEquals(P + "InputCompanyInfoActivity", target(toCompany));

        Activity company = open(InputCompanyInfoActivity.class, toCompany);
        // An empty company code is refused before any register request is made.
        company.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入企业码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(USERS, "register"));
        type(company, R.id.input_first_et, "SFZS001");
        company.findViewById(R.id.tv_next).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(USERS, "register", 10000);
        assertEquals("SFZS001", sent.param("companycode"));
        assertEquals("1", sent.param("identity"));
        assertEquals("李四", sent.param("realname"));
        assertEquals(MAIN, awaitNextScreen(company));
    }

    @Test
    public void recoveryNeedsALongEnoughPasswordAndResetsIt() throws Exception {
        backend.server.answer(USERS, "resetpassword", read("start", "ok"));
        // The reset screen gets the number and code as extras from the recovery steps before it.
        Activity reset = open(InputNewsPassWordActivity.class, new Intent().putExtra("phoneStr", "13800000000").putExtra("mobilecode", "5566"));
        type(reset, R.id.input_first_et, "abc");
        type(reset, R.id.input_second_et, "abc");
        reset.findViewById(R.id.tv_next).performClick();
        // Three characters is under the six-character minimum, so no request is made.
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.input_first_et, "newpass1");
        type(reset, R.id.input_second_et, "newpass1");
        reset.findViewById(R.id.tv_next).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(USERS, "resetpassword", 10000);
        assertEquals("5566", sent.param("mobilecode"));
        assertEquals("newpass1", sent.param("newpass"));
        // After a reset the user is sent back to the login screen.
        assertEquals(P + "DecorateLoginActivity", awaitNextScreen(reset));
    }

    @Test
    public void theHaierIdentityIsAskedOfTheBackEndAndKept() throws Exception {
        backend.server.answer(USERS, "getuseridentity", read("start", "identity_partner"));
        // The screen asks for the identity when it opens, without any click.
        Activity identity = open(HaierSelectUseAreaActivity.class, new Intent());
        assertEquals(MAIN, awaitNextScreen(identity));
        // The identity from the identity_partner fixture is stored as 1 under haiErIdentity in the
        // base preferences.
        assertEquals(1, SharePreferencesUtils.getBasePreferencesInteger(RuntimeEnvironment.getApplication(), "haiErIdentity"));

        Activity welcome = open(DecorateHomeViewActivity.class, new Intent());
        // The welcome screen's login text opens the login screen.
        welcome.findViewById(R.id.home_view_login_tx).performClick();
        assertEquals(P + "DecorateLoginActivity", target(shadowOf(welcome).getNextStartedActivity()));
    }

    @Test
    public void moreSettingsNeedAnHttpAddressForAPrivateServerAndSaveIt() {
        ConfigurationRequestMethodActivity settings = Robolectric.buildActivity(ConfigurationRequestMethodActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.config_private_check)).setChecked(true);
        // With a private server chosen, an address without the http scheme is refused with a
        // toast.
        type(settings, R.id.config_domain_et, "192.168.1.10");
        settings.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入正确的服务器地址，如 http://192.168.1.10:8080", ShadowToast.getTextOfLatestToast());

        // The trailing slash is dropped before the address is saved.
        type(settings, R.id.config_domain_et, "http://192.168.1.10:8080/");
        settings.findViewById(R.id.all_operation_btn).performClick();
        // The address is stored in the cloudiomain preferences with the isdio flag, and Utils.host
        // is changed for the running app.
        SharedPreferences domain = settings.getSharedPreferences("cloudiomain", 0);
        assertEquals("http://192.168.1.10:8080", domain.getString("diomain", ""));
        assertEquals(true, domain.getBoolean("isdio", false));
        assertEquals("http://192.168.1.10:8080", Utils.host);

        ConfigurationDomain suffix = Robolectric.buildActivity(ConfigurationDomain.class).setup().get();
        type(suffix, R.id.config_domain_et, "cloud/");
        suffix.findViewById(R.id.all_operation_btn).performClick();
        // cloud/ is saved as /cloud: a leading slash is added and the trailing one is dropped.
        assertEquals("/cloud", SharePreferencesUtils.getBasePreferencesStr(suffix, "hostSuffix"));
        // hostSuffix is static, so it is cleared here to keep later tests on the plain host.
        Utils.hostSuffix = "";
    }
}
