package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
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
 * sent back to the login screen to sign in with it.
 */
public class InputNewsPassWordActivity extends TransStatusBarActivity implements View.OnClickListener, HttpManagerIn {

    public static final String RESET_URL = "/mobileHandle/users/UsersInfo.ashx?action=resetpassword";
    private static final int RESET_CODE = 291;
    private EditText mPassEt, mConfirmEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_input_step_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setExplainContent("为 " + getIntent().getStringExtra("phoneStr") + " 设置新密码");
        mPassEt = (EditText) findViewById(R.id.input_first_et);
        mPassEt.setHint("请输入新密码");
        mPassEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.input_second_linear).setVisibility(View.VISIBLE);
        mConfirmEt = (EditText) findViewById(R.id.input_second_et);
        mConfirmEt.setHint("请再次输入新密码");
        mConfirmEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pass = mPassEt.getText().toString();
        if (pass.length() < 6) {
            ToastUtils.showShortCenterToast(this, "密码长度不能少于6位");
            return;
        }
        if (!pass.equals(mConfirmEt.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "两次输入的密码不一致");
            return;
        }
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
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            return;
        }
        ToastUtils.showShortToast(this, "密码已重置，请使用新密码登录");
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

    @Override
    protected void backClick() {
        finish();
    }
}
