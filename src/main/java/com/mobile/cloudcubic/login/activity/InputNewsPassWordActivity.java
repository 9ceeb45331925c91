/*
 * Reset step of account recovery: reuses InputPassWordActivity's two checked fields with new
 * hints. It posts the phone, the SMS code passed on by InputCodeActivity and the new password to
 * the resetpassword action. On status 200 it asks SysApplication to drop the code and register
 * screens and returns to the login screen.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Account recovery, after the SMS code: the new password, typed twice. On success the user is
 * sent back to the login screen to sign in with it. Joined to {@link InputPassWordActivity},
 * which shows and checks the two fields.
 */
public class InputNewsPassWordActivity extends InputPassWordActivity implements HttpManagerIn {

    public static final String RESET_URL = "/mobileHandle/users/UsersInfo.ashx?action=resetpassword";
    private static final int RESET_CODE = 291;

    @Override
    protected String explain() {
        // Built from the "phoneStr" extra carried over from the code step.
        return "为 " + getIntent().getStringExtra("phoneStr") + " 设置新密码";
    }

    @Override
    protected String passwordHint() {
        return "请输入新密码";
    }

    @Override
    protected String confirmHint() {
        return "请再次输入新密码";
    }

    @Override
    protected void onPassword(String pass) {
        // mobilecode is the code the user typed in InputCodeActivity, passed on as an extra, so
        // the back end can verify it again with the reset.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", getIntent().getStringExtra("phoneStr"));
        map.put("mobilecode", getIntent().getStringExtra("mobilecode"));
        map.put("newpass", pass);
        setLoadingDiaLog(true);
        HttpClientManager.getInstance().SUBMITGETCODE_POST(RESET_URL, RESET_CODE, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows msg and leaves the user on this form with the typed
        // passwords.
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            return;
        }
        ToastUtils.showShortToast(this, "密码已重置，请使用新密码登录");
        // Removes the code step and the register screen from SysApplication's list. CLEAR_TOP then
        // reuses an existing login screen in the task and closes what sits above it, and finish
        // closes this screen too.
        SysApplication.getInstance().removeActivity(InputCodeActivity.class);
        SysApplication.getInstance().removeActivity(DecorateRegisterActivity.class);
        startActivity(new Intent(this, DecorateLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleName() {
        return "重置密码";
    }
}
