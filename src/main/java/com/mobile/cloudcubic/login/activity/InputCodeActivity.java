package com.mobile.cloudcubic.login.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.Date;

/**
 * 输入短信验证码. The SMS code was sent by the screen before (login or registration), which passes
 * "phoneStr", "mGlobalRoamin" (the region code), "mActivityType" and, when the back end asked to
 * wait, "time" (seconds before a new code may be requested); type 5 also passes "password".
 * What the code does depends on the type:
 * 4 quick login and 5 login that needs a code: signs in with the code;
 * 0 registration: checks the code, then the password step (InputPassWordActivity);
 * 1 account recovery: checks the code, then the new password (InputNewsPassWordActivity);
 * 2 bind QQ, 3 and 34 bind WeChat: binds the third-party openid to the mobile and signs in.
 */
public class InputCodeActivity extends TransStatusBarActivity implements View.OnClickListener, HttpManagerIn {

    public static final String USERS_PATH = "/mobileHandle/users/UsersInfo.ashx";
    private static final int LOGIN_CODE = 291, CHECK_CODE = 292, RESEND_CODE = 293;

    private String phoneStr, mGlobalRoamin, password;
    private int mActivityType;
    private EditText mCodeEt;
    private TextView mResendTx;
    private CountDownTimer mTimer;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_input_step_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        phoneStr = getIntent().getStringExtra("phoneStr");
        mGlobalRoamin = getIntent().getStringExtra("mGlobalRoamin");
        if (TextUtils.isEmpty(mGlobalRoamin)) {
            mGlobalRoamin = "+86";
        }
        password = getIntent().getStringExtra("password");
        mActivityType = getIntent().getIntExtra("mActivityType", 0);
        setExplainContent("验证码已发送至 " + mGlobalRoamin + " " + phoneStr);
        mCodeEt = (EditText) findViewById(R.id.input_first_et);
        mCodeEt.setHint("请输入短信验证码");
        mCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mResendTx = (TextView) findViewById(R.id.input_resend_tx);
        mResendTx.setVisibility(View.VISIBLE);
        mResendTx.setOnClickListener(this);
        TextView next = (TextView) findViewById(R.id.tv_next);
        next.setText(mActivityType == 4 || mActivityType == 5 ? "登录" : "下一步");
        next.setOnClickListener(this);
        int time = getIntent().getIntExtra("time", 0);
        startCountDown(time > 0 ? time : 60);
    }

    private void startCountDown(int seconds) {
        mResendTx.setEnabled(false);
        mTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mResendTx.setText("重新获取(" + (millisUntilFinished / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                mResendTx.setEnabled(true);
                mResendTx.setText("重新获取验证码");
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_resend_tx:
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().GETCODE_GET(USERS_PATH + "?action=sendsms&mobile=" + phoneStr
                        + "&areacode=" + mGlobalRoamin, RESEND_CODE, this);
                break;
            case R.id.tv_next:
                String code = mCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortCenterToast(this, "请输入验证码");
                    return;
                }
                submit(code);
                break;
        }
    }

    private void submit(String code) {
        setLoadingDiaLog(true);
        if (mActivityType == 4 || mActivityType == 5) {
            Utils.sethost(phoneStr);
            String url = USERS_PATH + "?action=login&mobile=" + phoneStr + "&mobilecode=" + code
                    + (mActivityType == 5 ? "&newpass=" + Uri.encode(password) : "")
                    + "&date=" + new Date().getTime() + "&areacode=" + mGlobalRoamin;
            HttpClientManager.getInstance().Login_GET(url, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
        } else if (mActivityType == 2 || mActivityType == 3 || mActivityType == 34) {
            // QQ is type 1 at the back end, WeChat type 2, as in checkopenid.
            String url = USERS_PATH + "?action=bindopenid&type=" + (mActivityType == 2 ? 1 : 2)
                    + "&openid=" + Utils.open_id + "&nickname=" + Utils.nick_name
                    + "&mobile=" + phoneStr + "&mobilecode=" + code + "&areacode=" + mGlobalRoamin;
            HttpClientManager.getInstance().Login_GET(url, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
        } else {
            HttpClientManager.getInstance().SUBMITCODE_GET(USERS_PATH + "?action=checkcode&mobile=" + phoneStr
                    + "&mobilecode=" + code + "&areacode=" + mGlobalRoamin, CHECK_CODE, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == LOGIN_CODE) {
            if (mActivityType == 5) {
                try {
                    getSharedPreferences("cloudcubic", Context.MODE_PRIVATE).edit().putString("userpwd", AESEncryptor.encrypt("PASSWORD_KEY_PLACEHOLDER", password)).commit();
                } catch (Exception e) {
                }
            }
            LoginUtils.loginSuccess(this, result, 2, phoneStr);
        } else if (code == CHECK_CODE) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                return;
            }
            Intent intent = new Intent(this, mActivityType == 1 ? InputNewsPassWordActivity.class : InputPassWordActivity.class);
            intent.putExtra("phoneStr", phoneStr);
            intent.putExtra("mGlobalRoamin", mGlobalRoamin);
            intent.putExtra("mobilecode", mCodeEt.getText().toString().trim());
            startActivity(intent);
        } else if (code == RESEND_CODE) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                startCountDown(60);
            } else if (jsonObject.getIntValue("status") == 500 && jsonObject.getIntValue("seconde") > 0) {
                startCountDown(jsonObject.getIntValue("seconde"));
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        if (code == RESEND_CODE) {
            ToastUtils.showShortCenterToast(this, "获取验证码失败");
        } else {
            ToastUtils.showShortCenterToast(this, Config.RequestFailure);
        }
    }

    @Override
    protected String setTitleName() {
        return "输入验证码";
    }

    @Override
    protected void backClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
