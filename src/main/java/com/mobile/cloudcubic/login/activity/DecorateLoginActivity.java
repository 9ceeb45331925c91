/*
 * Runs the login screen with three routes: SMS-code login, phone-and-password login, and
 * third-party login through WeChat or QQ. onCreate builds the views, asks the server whether
 * third-party login is open (request 732) and registers a receiver for the WeChat authorization
 * broadcasts. Every network call passes a request code plus this activity as the HttpManagerIn
 * callback, and onSuccess/onFailure branch on that code, so each multi-step flow is a chain in
 * which one response issues the next request. WeChat goes from broadcast code to access token
 * (293), then to an openid check (308), and then either to login or to a nickname fetch (292) and
 * registration; QQ goes from the Tencent SDK login to initOpenidAndToken, updateUserInfo, the
 * Handler and an openid check (307). The mode flag isQuick and the agreement flag isCheck are
 * persisted in base preferences, and results are handed to other screens through static Utils
 * fields such as access_token, open_id, nick_name and loginError.
 */
package com.mobile.cloudcubic.login.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.ConfigurationRequestMethodActivity;
import com.mobile.cloudcubic.wxapi.JsonResult;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLDecoder;
import java.util.Date;

/**
 * 登录
 */
public class DecorateLoginActivity extends TransStatusBarActivity implements HttpManagerIn, View.OnClickListener {
    /**
     * Request codes matched by equality in the onSuccess/onFailure if-else chains; they must stay
     * distinct from each other and from the literal codes 732, 357 and 20840 used there.
     */
    private final int LOGIN_CODE = 291,
            WEICHAT_NICKNAME_CODE = 292,   //获取微信用户头像、昵称信息
            WEICHAT_LOGIN_CODE = 293,   //使用code换取微信access_token,用于拉起微信
            ISBINDQQ_CODE = 307, //QQ登录
            ISBINDWEICHAT_CODE = 308,//微信登录
            GETCODE_CODE = 297;

    /**
     * Static, so it holds the instance from whichever login screen ran onCreate most recently;
     * each onCreate replaces and re-registers it.
     */
    public static IWXAPI api;
    private String APP_ID = ProjectDisUtils.getSDKAppId("WxAppId");
    /**
     * Used only in mReceiver, where the authorization code from the WeChat broadcast is exchanged
     * for an access token.
     */
    private String APP_Secret = ProjectDisUtils.getSDKAppId("WxAppSecret"); //用于拉起微信后获取access_token等信息
    /**
     * openid, access_token and expires_in are filled from the QQ login response in
     * initOpenidAndToken and then given to mTencent.
     */
    private String openid = "", access_token;
    private String expires_in;
    private EditText phoneNumberEt, passwordEt, imgCodeEt;
    private ProgressDialog dialog;
    private RelativeLayout mFu1View;
    private ImageView clearIv, showPasswordIv;
    private LinearLayout lineQQ, lineWechat;
    private View linePhoneNumber, linePassWord;
    private TextView mForgotPasswordTx, mMoreSettingTx, nextTv, mPhoneBtn, mQuickBtn, mGlobalRoamingTx;
    private View checkView;
    private TextView hintTx;
    /**
     * Records which of the two password input types was applied last; each tap on the eye icon
     * flips it after switching the type and icon.
     */
    private Boolean showStatus = false;
    /**
     * 0 means the agreement is not accepted; while it is 0, the next button, registration, WeChat
     * and QQ login all stop with a toast. Loaded from and saved to the "isCheckAgree" preference.
     */
    private int isCheck;  //是否同意协议
    /**
     * 0 selects SMS-code mode (captcha row, "next" button), 1 selects password mode (password row,
     * "login" button); saved to the "isQuick" preference by the two mode tabs.
     */
    private int isQuick;
    /**
     * phoneNumber and passWord mirror the two input fields; they change only in the text watchers,
     * which loginEnable relies on.
     */
    private String phoneNumber = "";
    private String passWord = "";
    /**
     * Set when the screen was opened with a loginError other than 5; back then clears the host and
     * restarts MainActivity instead of calling LoginUtils.loginInit.
     */
    private boolean esc = false;
    private boolean sIsWXAppInstalledAndSupported;
    /**
     * Set in onDestroy so that isDismiss no longer touches the dialog after the activity is gone.
     */
    private boolean isDestroy;
    /**
     * isWeiChatLogin and isQQChatLogin stop repeated taps from launching the third-party login
     * twice; onResume clears both, so coming back from WeChat or QQ allows another try.
     */
    private boolean isWeiChatLogin;
    private boolean isQQChatLogin;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_login_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the application's activity list.
        SysApplication.getInstance().addActivity(this);
        // One dialog serves every request; onSuccess, onFailure and onPause close it through
        // isDismiss.
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        // The WeChat API must be created and registered with APP_ID before the WeChat button can
        // send a SendAuth request.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);

        // Views are bound before the request below, so is_show_login_linear exists when the 732
        // response arrives.
        initViews();

        // Request 732 asks whether third-party login is open; in onSuccess, value 0 shows the
        // third-party section and any other value hides it.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/version.ashx" +
                "?action=isOpen&moduleName=ThirdLogin", 732, this);


        IntentFilter filter = new IntentFilter();
        // Both actions end with the package name. The error action only shows a toast; the success
        // action carries a "code" extra that mReceiver exchanges for a token. onDestroy
        // unregisters the receiver.
        filter.addAction("WxLogin.err." + ProjectDisUtils.getPackName());
        filter.addAction("WxLogin.url.success." + ProjectDisUtils.getPackName());
        BRConstants.registerReceiver(this, mReceiver, filter);

        // Utils.loginError tells why the screen was opened; each branch resets it to 0 so its
        // toast shows once. Every case except 5 also sets esc, so back returns to MainActivity.
        if (Utils.loginError == 1) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(this, "IM通信连接出错，请重新登录");
        } else if (Utils.loginError == 2) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(this, "IM通信连接中断，请重新登录");
        } else if (Utils.loginError == 3) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(this, "连接出错，请重新登录");
        } else if (Utils.loginError == 4) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(this, "自动登录失败，请尝试手动登录");
        } else if (Utils.loginError == 5) {
            Utils.loginError = 0;
            ToastUtils.showShortToast(this, "请先登录");
        } else if (Utils.loginError == 6) {
            Utils.loginError = 0;
            esc = true;
            ToastUtils.showShortToast(this, "请重新登录");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first BACK event, so holding the key does not repeat the action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //按下的如果是BACK，同时没有重复
            if (ProjectDisUtils.getAppPackType() == 1) {
                finish();
            } else {
                if (Utils.loginError != 0) {
                    finish();
                    // overridePendingTransition(0, 0) turns off the exit animation.
                    overridePendingTransition(0, 0);
                    return false;
                }
                if (esc) {
                    Utils.sethost("");
                    SysApplication.getInstance().removeActivity(MainActivity.class);
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                    return false;
                }
                LoginUtils.loginInit();
                finish();
                overridePendingTransition(0, 0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private String mAppid;
    private Tencent mTencent;
    private final String QAPP_ID = ProjectDisUtils.getSDKAppId("QQAppId");

    @Override
    protected void onStart() {
        super.onStart();
        // The Tencent instance is created again each time the screen becomes visible and once more
        // just before each QQ login in onClick.
        mAppid = QAPP_ID;
        mTencent = Tencent.createInstance(mAppid, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isWeiChatLogin = false;
        isQQChatLogin = false;
    }

    private void initViews() {
        mFu1View = (RelativeLayout) findViewById(R.id.fu1_view);
        mFu1View.setOnClickListener(this);
        mGlobalRoamingTx = (TextView) findViewById(R.id.globalroaming_tx);
        // "global" holds the area code last chosen in ChoseGlobalRoamingActivity; when it is
        // empty, the layout's default text stays.
        String global = SharePreferencesUtils.getBasePreferencesStr(this, "global");
        if (!TextUtils.isEmpty(global)) {
            mGlobalRoamingTx.setText(global);
        }
        phoneNumberEt = (EditText) findViewById(R.id.et_phone_number);
        // The phone field allows 11 characters when no code is saved or the code is "+86", and 99
        // otherwise; onActivityResult applies the same rule after a new code is picked.
        if (!TextUtils.isEmpty(global) && !global.equals("+86")) {
            phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        } else {
            phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        passwordEt = (EditText) findViewById(R.id.et_password);
        imgCodeEt = (EditText) findViewById(R.id.et_imgcode);
        clearIv = (ImageView) findViewById(R.id.iv_clear);
        showPasswordIv = (ImageView) findViewById(R.id.iv_password_show);
        lineQQ = (LinearLayout) findViewById(R.id.line_qq_login);
        lineWechat = (LinearLayout) findViewById(R.id.line_wechat_login);
        linePhoneNumber = findViewById(R.id.line_phonenumber);
        linePassWord = findViewById(R.id.line_password);
        mForgotPasswordTx = (TextView) findViewById(R.id.forgot_password_tx);
        nextTv = (TextView) findViewById(R.id.tv_next);
        mQuickBtn = (TextView) findViewById(R.id.quick_btn);
        mPhoneBtn = (TextView) findViewById(R.id.phone_btn);
        mMoreSettingTx = (TextView) findViewById(R.id.more_setting_tx);
        mMoreSettingTx.setOnClickListener(this);
        findViewById(R.id.register_tx).setOnClickListener(this);

        // Pack type above 1 hides QQ login; above 4 also hides WeChat and the whole third-party
        // row. For example, type 3 shows WeChat only.
        if (ProjectDisUtils.getAppPackType() > 1) {
            lineQQ.setVisibility(View.GONE);
        }
        if (ProjectDisUtils.getAppPackType() > 4) {
            lineWechat.setVisibility(View.GONE);
            LinearLayout third_party_login_tx = (LinearLayout) findViewById(R.id.third_party_login_linear);
            third_party_login_tx.setVisibility(View.GONE);
        }

        checkView = findViewById(R.id.check_view);
        checkView.setOnClickListener(this);

        hintTx = (TextView) findViewById(R.id.hint_tx);
        // Both link ranges are counted from the end of the string, so they stay in place whatever
        // length activity_name has. The fixed tail has 9 characters: the last 4 open the service
        // agreement (number 1), the 4 at length-9 to length-5 open the privacy policy (number 2),
        // and the joining character between them is not a link.
        SpannableString spannableString = new SpannableString("登录即代表同意" + getResources().getString(R.string.activity_name) + "隐私政策及服务协议");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent regist = new Intent(DecorateLoginActivity.this, RegistrationAgreementActivity.class);
                Bundle datadd = new Bundle();
                datadd.putString("title", "服务协议");
                regist.putExtra("data", datadd);
                regist.putExtra("number", 1);
                startActivity(regist);
            }
        };
        spannableString.setSpan(clickableSpan, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置部分文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent regist = new Intent(DecorateLoginActivity.this, RegistrationAgreementActivity.class);
                Bundle datadd = new Bundle();
                datadd.putString("title", "隐私政策");
                regist.putExtra("data", datadd);
                regist.putExtra("number", 2);
                startActivity(regist);
            }
        };


        spannableString.setSpan(clickableSpan1, spannableString.length() - 9, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hintTx.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        hintTx.setMovementMethod(LinkMovementMethod.getInstance());

        clearIv.setOnClickListener(this);
        showPasswordIv.setOnClickListener(this);
        lineQQ.setOnClickListener(this);
        lineWechat.setOnClickListener(this);
        mForgotPasswordTx.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        mQuickBtn.setOnClickListener(this);
        mPhoneBtn.setOnClickListener(this);


        // Both fields share one focus listener that colours the underline of the field it was
        // fired for.
        phoneNumberEt.setOnFocusChangeListener(onFocusChangeListener);
        passwordEt.setOnFocusChangeListener(onFocusChangeListener);

        //输入监听
        phoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is updated before loginEnable runs, because loginEnable reads
                // phoneNumber, not the EditText.
                phoneNumber = s.toString();
                loginEnable();
                // The clear icon shows only while the field has text; it stays INVISIBLE rather
                // than GONE, so the layout does not shift.
                if (s.toString().length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }

        });

        //输入监听
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // loginEnable runs on password changes too, because password mode enables the
                // button only when the password has at least 2 characters.
                passWord = s.toString();
                loginEnable();
                if (s.length() > 0) {
                    showPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    showPasswordIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 0 is treated as not agreed; any other stored value shows the checked box.
        isCheck = SharePreferencesUtils.getBasePreferencesInteger(this, "isCheckAgree");
        if (isCheck == 0) {
            checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }

        // Restores the mode saved by the mode tabs, with the same view changes as the quick_btn
        // and phone_btn branches in onClick.
        isQuick = SharePreferencesUtils.getBasePreferencesInteger(this, "isQuick");
        if (isQuick == 0) {
            mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mQuickBtn.setTypeface(null, Typeface.BOLD);
            mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
            mPhoneBtn.setTypeface(null, Typeface.NORMAL);
            // phoneNumber changes only in the text watcher, so the captcha row shows here only if
            // the watcher has already seen an 11-character number.
            if (phoneNumber.length() == 11) {
                findViewById(R.id.image_code_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.image_code_linear).setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.input_password_linear).setVisibility(View.GONE);
            findViewById(R.id.setting_linear).setVisibility(View.INVISIBLE);
            nextTv.setText("下一步");
        } else {
            mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
            mQuickBtn.setTypeface(null, Typeface.NORMAL);
            mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mPhoneBtn.setTypeface(null, Typeface.BOLD);
            findViewById(R.id.image_code_linear).setVisibility(View.GONE);
            findViewById(R.id.input_password_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_linear).setVisibility(View.VISIBLE);
            nextTv.setText("登录");
        }


    }

    /**
     * Sets the captcha row and the enabled state of the next button from the current area code,
     * phone number, password and mode; it runs after every edit to either field.
     */
    private void loginEnable() {
        //是否赋予登录权限
        if (isQuick == 0) {
            // In SMS mode with exactly "+86", an 11-character valid mobile number shows the
            // captcha row and loads its image from verify_code.ashx for that number. An invalid
            // 11-character number shows a toast on each edit, and a shorter one hides the row and
            // disables the button.
            if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                if (phoneNumber.length() == 11) {
                    if (Validator.isMobile(phoneNumber)) {
                        findViewById(R.id.image_code_linear).setVisibility(View.VISIBLE);
                        ImagerLoaderUtil.getInstance(this)
                                .displayMyImage("/mobileHandle/users/verify_code.ashx?mobile="
                                                + phoneNumber, (ImageView) findViewById(R.id.image_code_img),
                                        R.drawable.load_failed);

                    } else {
                        ToastUtils.showShortToast(this, "请填写正确的手机号码！");
                    }
                } else {
                    findViewById(R.id.image_code_linear).setVisibility(View.INVISIBLE);

                    nextTv.setEnabled(false);
                    nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                }
            }

            // The number is long enough when the code contains "+86" and it has exactly 11
            // characters, or when the code does not contain "+86" and it is non-empty. Even then
            // the button is enabled only if Validator.isMobile passes; otherwise its state is left
            // as it was. Example: "+86" with 13800000000 passing isMobile enables it.
            if (mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() == 11
                    || !mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() > 0) {
                if (Validator.isMobile(phoneNumber)) {
                    nextTv.setEnabled(true);
                    nextTv.setTextColor(getResources().getColor(R.color.white));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                }
            } else {
                nextTv.setEnabled(false);
                nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
            }

        } else {
            // Password mode uses the same length rule for the number and also needs at least 2
            // password characters; for example, "+852", phone "5" and password "ab" enables the
            // button.
            if (mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() == 11 && passWord.length() > 1
                    || !mGlobalRoamingTx.getText().toString().contains("+86") && phoneNumber.length() > 0 && passWord.length() > 1) {
                nextTv.setEnabled(true);
                nextTv.setTextColor(getResources().getColor(R.color.white));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
            } else {
                nextTv.setEnabled(false);
                nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_show:
                // Switches between the two input types, then puts the cursor back at the end of
                // the text, since changing the type would otherwise leave it elsewhere.
                if (showStatus) {
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = passwordEt.getText();
                    Selection.setSelection(etable, etable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_hide_n));
                } else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = passwordEt.getText();
                    Selection.setSelection(etable, etable.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_show_n));
                }

                showStatus = !showStatus;
                break;
            case R.id.tv_next:

                // Login and code sending both need the agreement box checked first.
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意协议");
                    return;
                }

                // Both conditions must hold to reject, so any non-empty field passes this check.
                if (phoneNumberEt.getText().length() <= 0 && !Utils.isInteger(phoneNumberEt.getText().toString())) {
                    ToastUtils.showShortToast(this, "请填写正确的手机号码");
                    return;

                }
                // In SMS mode, "+86" needs a captcha and calls action sendsmsv1 with it; other
                // areas call sendsms and pass the captcha field as it is. Both responses come back
                // under GETCODE_CODE.
                if (isQuick == 0) {
                    if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                        if (TextUtils.isEmpty(imgCodeEt.getText().toString())) {
                            ToastUtils.showShortCenterToast(this, "请输入图形验证码");
                            return;
                        }
                        dialog.setTitle("登录");
                        dialog.setMessage("正在发送短信，请稍后");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(false);
                        dialog.show();
                        String postUrlString = "/mobileHandle/users/UsersInfo.ashx?action=sendsmsv1&mobile=" + phoneNumber + "&areacode=" + mGlobalRoamingTx.getText().toString().trim() + "&imgCode=" + imgCodeEt.getText().toString();
                        HttpClientManager.getInstance().GETCODE_GET(postUrlString, GETCODE_CODE, this);
                    } else {
                        dialog.setTitle("登录");
                        dialog.setMessage("正在发送短信，请稍后");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(false);
                        dialog.show();
                        String postUrlString = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" + phoneNumber + "&areacode=" + mGlobalRoamingTx.getText().toString().trim() + "&imgCode=" + imgCodeEt.getText().toString();
                        HttpClientManager.getInstance().GETCODE_GET(postUrlString, GETCODE_CODE, this);
                    }
                } else {
                    // Password login sets the host to the phone number before the request,
                    // URI-encodes the password and adds the current time in milliseconds as date;
                    // the response arrives under LOGIN_CODE.
                    if (passwordEt.getText().length() <= 0) {
                        ToastUtils.showShortToast(this, "密码不能为空");
                        return;
                    }
                    Utils.sethost(phoneNumberEt.getText().toString());
                    String postUrlString = "/mobileHandle/users/UsersInfo.ashx?action=login&mobile=" + phoneNumberEt.getText().toString() + "&newpass=" + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamingTx.getText().toString();
                    dialog.setTitle("登录");
                    dialog.setMessage("正在登录，请稍后");
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    HttpClientManager.getInstance().Login_GET(postUrlString, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
                }
                break;
            case R.id.check_view:
                // Toggles the agreement and saves it at once, so the choice survives restarts.
                if (isCheck == 0) {
                    isCheck = 1;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isCheck = 0;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                SharePreferencesUtils.setBasePreferencesInteger(this, "isCheckAgree", isCheck);
                break;
            case R.id.quick_btn:
                // Switching to SMS mode shows the captcha row only if the number is already a
                // valid 11-character mobile. The settings row becomes INVISIBLE, so it keeps its
                // space.
                isQuick = 0;
                SharePreferencesUtils.setBasePreferencesInteger(this, "isQuick", isQuick);
                mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
                mQuickBtn.setTypeface(null, Typeface.BOLD);
                mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
                mPhoneBtn.setTypeface(null, Typeface.NORMAL);
                if (phoneNumber.length() == 11 && Validator.isMobile(phoneNumber)) {
                    findViewById(R.id.image_code_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.image_code_linear).setVisibility(View.INVISIBLE);
                }
                findViewById(R.id.input_password_linear).setVisibility(View.GONE);
                findViewById(R.id.setting_linear).setVisibility(View.INVISIBLE);
                nextTv.setText("下一步");
                break;
            case R.id.phone_btn:
                isQuick = 1;
                SharePreferencesUtils.setBasePreferencesInteger(this, "isQuick", isQuick);
                mQuickBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
                mQuickBtn.setTypeface(null, Typeface.NORMAL);
                mPhoneBtn.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
                mPhoneBtn.setTypeface(null, Typeface.BOLD);
                findViewById(R.id.image_code_linear).setVisibility(View.GONE);
                findViewById(R.id.input_password_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.setting_linear).setVisibility(View.VISIBLE);
                nextTv.setText("登录");
                break;
            case R.id.fu1_view:
                // Request code 5414 is matched in onActivityResult, which takes the picked area
                // code only when resultCode is 256.
                Intent intent = new Intent(DecorateLoginActivity.this, ChoseGlobalRoamingActivity.class);
                startActivityForResult(intent, 5414);
                break;
            case R.id.iv_clear:
                // Clearing the text fires the watcher, which empties phoneNumber, runs loginEnable
                // and hides this icon.
                phoneNumberEt.setText("");
                break;
            case R.id.forgot_password_tx:
                // mActivityType picks the DecorateRegisterActivity variant: 1 here for forgotten
                // password, none for plain registration, 2 for an unbound QQ account and 3 for an
                // unbound WeChat account.
                startActivity(new Intent(this, DecorateRegisterActivity.class)
                        .putExtra("mActivityType", 1));
                break;

            case R.id.more_setting_tx:
                startActivity(new Intent(this, ConfigurationRequestMethodActivity.class));
                break;
            case R.id.register_tx:
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意协议");
                    return;
                }
                startActivity(new Intent(this, DecorateRegisterActivity.class));
                break;
            case R.id.line_wechat_login:
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意协议");
                    return;
                }
                // A missing WeChat app shows an alert inside isWXAppInstalledAndSupported. The
                // guard allows one request until onResume resets it; the result comes back as a
                // broadcast to mReceiver, not to this method.
                if (isWXAppInstalledAndSupported(this, api) && !isWeiChatLogin) {
                    isWeiChatLogin = true;
                    ToastUtils.showShortCenterToast(this, "正在打开，请稍后");

                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_cloudcubic";
                    api.sendReq(req);
                }

                break;
            case R.id.line_qq_login:
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意协议");
                    return;
                }
                // QQ login needs the QQ client package installed; a new Tencent instance is made
                // right before onClickLogin.
                if (!Utils.isAvilible(this, "com.tencent.mobileqq")) {
                    DialogBox.alert(this, "请先安装QQ客户端！");
                    return;
                }
                if (!isQQChatLogin) {
                    isQQChatLogin = true;
                    ToastUtils.showShortCenterToast(this, "正在打开，请稍后");
                    mTencent = Tencent.createInstance(QAPP_ID, this);
                    onClickLogin();
                }

                break;
        }
    }

    /**
     * Returns api.isWXAppInstalled() and keeps it in sIsWXAppInstalledAndSupported; when it is
     * false, it also shows an alert.
     */
    private boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (!sIsWXAppInstalledAndSupported) {
            DialogBox.alert(this, "请先安装微信客户端！");
            return false;
        }
        return sIsWXAppInstalledAndSupported;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example to the WeChat or QQ app, closes any open progress
        // dialog.
        isDismiss();
    }


    @Override
    public void onSuccess(String result, int code) {
        // The dialog is closed first, whatever the response code.
        isDismiss();
        if (code == LOGIN_CODE) {
            // After a password login, the password is saved AES-encrypted under "userpwd" in the
            // "cloudcubic" preferences. If encryption throws, the entry is skipped but commit
            // still runs, and login still goes on through LoginUtils.loginSuccess with type 2.
            SharedPreferences perferences = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            try {
                edit.putString("userpwd", AESEncryptor.encrypt("PASSWORD_KEY_PLACEHOLDER", passwordEt.getText().toString()));
            } catch (Exception e) {
            }
            edit.commit();
            Utils.sethost(phoneNumberEt.getText().toString());
            LoginUtils.loginSuccess(this, result, 2, phoneNumberEt.getText().toString());
        } else if (code == WEICHAT_NICKNAME_CODE) {
            // The WeChat nickname is URL-decoded into Utils.nick_name; any failure, such as a
            // missing field, leaves it empty. Registration type 3 then opens with Utils.initBolean
            // set.
            JSONObject josnbase = Utils.jsonIsTrue(result);
            try {
                Utils.nick_name = URLDecoder.decode(josnbase.getString("nickname"), "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
                Utils.nick_name = "";
            }
            Utils.initBolean = true;
            startActivity(new Intent(this, DecorateRegisterActivity.class)
                    .putExtra("mActivityType", 3));
        } else if (code == WEICHAT_LOGIN_CODE) {
            // Keeps the WeChat access token and openid in static Utils fields, because the
            // nickname request at the unbound step needs them later; then asks the server whether
            // this openid is bound (type=2).
            JSONObject josnobj = JSON.parseObject(result);
            Utils.access_token = josnobj.getString("access_token");
            int expires_in = josnobj.getIntValue("expires_in");
            String refresh_token = josnobj.getString("refresh_token");
            Utils.open_id = josnobj.getString("openid");
            String scope = josnobj.getString("scope");
            String url = "/mobileHandle/users/UsersInfo.ashx?action=checkopenid&type=2&openid=" + Utils.open_id;   //检查openid是否绑定
            HttpClientManager.getInstance().Login_GET(url, ISBINDWEICHAT_CODE, null, this);
        } else if (code == ISBINDQQ_CODE) {
            // Status 500 shows the server message; 201 means the QQ openid is unbound and opens
            // registration type 2. Any other status saves the openid in preferences, sets the host
            // to the returned userName and finishes login.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 500) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                JsonResult loginResult = JSON.parseObject(result, JsonResult.class);
                if (loginResult.status == 201) {
                    startActivity(new Intent(this, DecorateRegisterActivity.class)
                            .putExtra("mActivityType", 2)); //注册

                } else {
                    SharedPreferences perferences = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = perferences.edit();
                    edit.putString("openid", loginResult.openid);
                    edit.commit();
                    Utils.sethost(loginResult.userName);
                    LoginUtils.loginSuccess(this, result, 2, loginResult.userName);
                }
            }
        } else if (code == ISBINDWEICHAT_CODE) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 500) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                JsonResult loginResult = JSON.parseObject(result, JsonResult.class);
                // Status 201 means the WeChat openid is unbound, so the profile is fetched next
                // with the saved token and openid, answered under WEICHAT_NICKNAME_CODE.
                if (loginResult.status == 201) {         //未绑定
                    HttpClientManager.getInstance().volleyWxChat_GET("https://api.weixin.qq.com/sns/userinfo?access_token="
                            + Utils.access_token + "&openid=" + Utils.open_id, WEICHAT_NICKNAME_CODE, this);
                } else {
                    SharedPreferences perferences = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = perferences.edit();
                    edit.putString("openid", loginResult.openid);
                    edit.commit();
                    Utils.sethost(loginResult.userName);
                    LoginUtils.loginSuccess(this, result, 2, loginResult.userName);
                }
            }
        } else if (code == 732) { //是否开启第三方登录
            // Value 0 shows the third-party login section and any other value hides it; status 500
            // only shows a toast and changes neither.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 500) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("value") == 0) {
                findViewById(R.id.is_show_login_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.is_show_login_linear).setVisibility(View.GONE);
            }

        } else if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            Log.e("GETDATA_CODE", "onSuccess: " + result);
            if (jsonObject.getIntValue("status") == 500) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                // isSendCode 0 sends the password login straight away under LOGIN_CODE; 1 asks for
                // an SMS code under request 20840 first. Other values do nothing.
                switch (jsonObject.getIntValue("isSendCode")) {
                    case 0:
                        Utils.sethost(phoneNumberEt.getText().toString());
                        String postUrlString = "/mobileHandle/users/UsersInfo.ashx?action=login&mobile=" + phoneNumberEt.getText().toString()
                                + "&newpass=" + Uri.encode(passwordEt.getText().toString()) + "&date=" + new Date().getTime()
                                + "&areacode=" + mGlobalRoamingTx.getText().toString();
                        HttpClientManager.getInstance().Login_GET(postUrlString, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);

                        break;
                    case 1: //需要验证码
                        ToastUtils.showShortToast(this, "本次登录需要验证码,请输入登录账号收到的验证码");
                        String phoneString = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" +
                                phoneNumberEt.getText().toString();

                        HttpClientManager.getInstance().GETCODE_GET(phoneString, 20840, this);
                        break;
                }

            }

        } else if (code == 20840) {
            // After the SMS is sent, InputCodeActivity type 5 opens with the phone number and
            // password, so the login can be finished there.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            Log.e("GETDATA_CODE", "onSuccess: " + result);
            if (jsonObject.getIntValue("status") == 500) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                Intent intent = new Intent(this, InputCodeActivity.class);
                intent.putExtra("phoneStr", phoneNumberEt.getText().toString());
                intent.putExtra("password", passwordEt.getText().toString());
                intent.putExtra("mActivityType", 5);
                startActivity(intent);
            }

        } else if (code == GETCODE_CODE) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server message. Otherwise the body is parsed
            // into JsonResult: 200 opens InputCodeActivity type 4 with phone and area code, 500
            // opens it with the remaining seconds as "time", and 501 shows the message.
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                JsonResult  loginResulta = JSON.parseObject(result, JsonResult.class);
                if (loginResulta.status == 200) {
                    Intent intent = new Intent(this, InputCodeActivity.class);
                    intent.putExtra("phoneStr", phoneNumber);
                    intent.putExtra("mGlobalRoamin", mGlobalRoamingTx.getText().toString());
                    intent.putExtra("mActivityType", 4);
                    startActivity(intent);
                    ToastUtils.showShortToast(this, loginResulta.msg);

                } else if (loginResulta.status == 500) {
                    Intent intent = new Intent(this, InputCodeActivity.class);
                    intent.putExtra("phoneStr", phoneNumber);
                    intent.putExtra("mGlobalRoamin", mGlobalRoamingTx.getText().toString());
                    intent.putExtra("mActivityType", 4);
                    intent.putExtra("time", loginResulta.seconde);
                    startActivity(intent);
                } else if (loginResulta.status == 501) {
                    ToastUtils.showShortToast(this, loginResulta.msg);
                }

            }
        }


    }

    @Override
    public void onFailure(Object obj, int code) {
        // Failures for 732, GETCODE_CODE and 20840 have no branch below, so they only close the
        // dialog.
        isDismiss();

        if (code == LOGIN_CODE) {
            try {
                // Volley error types are checked from specific to general: timeout, server error
                // with its HTTP status, network error, then parse error, and each shows its own
                // toast.
                VolleyError error = (VolleyError) obj;
                if (error != null) {
                    // 判断请求引起的异常类型
                    if (error instanceof TimeoutError) {
                        ToastUtils.showShortToast(this, "无法连接到服务器，网络较慢连接超时");
                        return;
                    } else if (error instanceof ServerError) {
                        ToastUtils.showShortToast(this, "服务器异常，请尝试重新连接错误码：" + error.networkResponse.statusCode);
                        return;
                    } else if (error instanceof NetworkError) {
                        ToastUtils.showShortToast(this, "无法连接到服务器，请检查手机网络设置后重新尝试");
                        return;
                    } else if (error instanceof ParseError) {
                        ToastUtils.showShortToast(this, "无法连接到服务器，数据格式错误");
                        return;
                    }
                }
                // With no HTTP response, a network time over 5000 ms counts as a timeout;
                // otherwise the network hint is shown.
                if (error.networkResponse == null) {
                    if (error.getNetworkTimeMs() > 5000) {
                        ToastUtils.showShortToast(this, "无法连接到服务器，请求超时");
                        return;
                    }
                    ToastUtils.showShortToast(this, "无法连接到服务器，请检查手机网络设置后重新尝试");
                    return;
                }
                // A response body is read as JSON and its "message" field is shown centred; an
                // empty body shows the status code instead.
                byte[] htmlBodyBytes = error.networkResponse.data;
                String message = new String(htmlBodyBytes);
                if (!TextUtils.isEmpty(message)) {
                    JSONObject obj2 = JSON.parseObject(message);
                    String errcode = obj2.getString("message");

                    ToastUtils.showShortCenterToast(this, errcode);
                } else {
                    ToastUtils.showShortToast(this, Config.RequestFailure + "登录失败，请重试！错误码：" + error.networkResponse.statusCode);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(this, "登录失败，请重试");
            }
        } else if (code == WEICHAT_NICKNAME_CODE) {
            ToastUtils.showShortToast(this, "获取微信信息失败，请重试");
        } else if (code == WEICHAT_LOGIN_CODE) {
            ToastUtils.showShortToast(this, "微信登录拉起失败，请重试");
        } else if (code == ISBINDQQ_CODE) {
            ToastUtils.showShortToast(this, "QQ登录失败，请重试");
        } else if (code == ISBINDWEICHAT_CODE) {
            ToastUtils.showShortToast(this, "微信登录失败，请重试");
        } else if (code == 357) {
            // Failures for request 357 are passed to Config.setRequestFailure.
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    protected String setTitleName() {
        return "欢迎使用" + getResources().getString(R.string.activity_name);
    }

    @Override
    protected void backClick() {
        // The title-bar back does nothing while a loginError is pending. Unlike onKeyDown, it
        // checks esc before the pack type, so pack type 1 without esc still resets login state.
        if (Utils.loginError != 0) {
            return;
        }
        if (esc) {
            if (ProjectDisUtils.getAppPackType() == 1) {
                finish();
            } else {
                Utils.sethost("");
                SysApplication.getInstance().removeActivity(MainActivity.class);
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        } else {
            LoginUtils.loginInit();
            finish();
            overridePendingTransition(0, 0);
        }
    }


    //广播接受者
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, final Intent intent) {
            if (intent.getAction().equals("WxLogin.err." + ProjectDisUtils.getPackName())) {     //微信登陆失败
                ToastUtils.showShortCenterToast(DecorateLoginActivity.this, "微信登录失败");
            } else if (intent.getAction().equals("WxLogin.url.success." + ProjectDisUtils.getPackName())) {   //微信登陆成功
                HttpClientManager.getInstance().volleyStringRequest_GET("https://api.weixin.qq.com/sns/oauth2/access_token" +
                        "?appid=" + APP_ID + "&secret=" + APP_Secret + "&code=" + intent.getStringExtra("code") + "&grant_type=authorization_code", WEICHAT_LOGIN_CODE, DecorateLoginActivity.this);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before unregistering, so a dialog dismiss that arrives later is skipped.
        // unregisterReceiver throws if the receiver is not registered, and that exception is
        // ignored.
        isDestroy = true;
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Skips the call when no dialog exists or after onDestroy; dismiss errors are only logged.
     */
    private void isDismiss() {
        if (dialog != null && !isDestroy)
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("LoginActivity", e.toString());
            }
    }

    private UserInfo mInfo;

    /**
     * Starts the QQ login with scope "all" when there is no valid session. When a session is still
     * valid, a tap only logs out, so the next tap starts the login.
     */
    private void onClickLogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
        }

    }

    /**
     * onComplete is overridden here, so BaseUiListener's dispatch to doComplete does not run for
     * this listener. Each SDK completion is parsed from its text form, stored as openid and token,
     * and followed by the profile request.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }

        @Override
        public void onComplete(Object response) {
            JSONObject josnbase = JSON.parseObject(String.valueOf(response));
            initOpenidAndToken(josnbase);
            updateUserInfo();

        }
    };

    /**
     * Reads token, expiry and openid from the QQ login result; Utils.open_id is set even if the
     * others are missing. Only when all three are non-empty is the session set on mTencent and url
     * built for the openid check (type=1); exceptions are ignored, which leaves url as it was.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            access_token = jsonObject.getString("access_token");
            expires_in = jsonObject.getString("expires_in");
            openid = jsonObject.getString("openid");
            Utils.open_id = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openid)) {
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);
                url = "/mobileHandle/users/UsersInfo.ashx?action=checkopenid&type=1&openid=" + openid;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ登录回调
        if (requestCode == 11101 ||
                resultCode == RESULT_OK) {
            isQQChatLogin = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 5414 && resultCode == 256) {
            mGlobalRoamingTx.setText(data.getStringExtra("global"));
            SharePreferencesUtils.setBasePreferencesStr(this, "global", mGlobalRoamingTx.getText().toString());
            if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created on the main thread, so handleMessage runs there even when the QQ profile callback
     * arrives on another thread. Message 0 ignores the parsed nickname and sends the openid check
     * to the url built in initOpenidAndToken, answered under ISBINDQQ_CODE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSON.parseObject(msg.obj.toString()).getString("nickname");
                    HttpClientManager.getInstance().Login_GET(url, ISBINDQQ_CODE, null, DecorateLoginActivity.this);
                    break;

            }
        }
    };
    /**
     * Written by initOpenidAndToken and read by the handler; it must be set before the profile
     * callback posts message 0.
     */
    private String url;

    /**
     * Requests the QQ profile only for a valid session; success posts message 0 to the handler,
     * while errors and cancel do nothing, so the openid check never runs in those cases.
     */
    private void updateUserInfo() {

        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel() {

                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Shared base for QQ callbacks. onComplete ignores null, parses the response text and calls
     * doComplete with the raw response, cast to JSONObject, only when that parse gives null;
     * doComplete, onError and onCancel do nothing unless overridden.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject josnbase = JSON.parseObject(String.valueOf(response));
            if (josnbase==null) {
                doComplete((JSONObject) response);
            }
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Colours the underline of the field the event was fired for blue and sets the other
            // to the hint colour.
            switch (v.getId()) {
                case R.id.et_phone_number:
                    linePhoneNumber.setBackgroundColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    linePassWord.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    break;
                case R.id.et_password:
                    linePhoneNumber.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    linePassWord.setBackgroundColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    break;
            }
        }
    };

}
