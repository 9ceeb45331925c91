package com.mobile.cloudcubic.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.login.utils.RegisterUtils;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * Registration of a company's staff member: the company code (企业码, given by the company), then
 * the account is created and signed in.
 */
public class InputCompanyInfoActivity extends TransStatusBarActivity implements View.OnClickListener, HttpManagerIn {

    private static final int REGISTER_CODE = 291;
    private EditText mCodeEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_input_step_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setExplainContent("输入公司的企业码，加入你的公司");
        mCodeEt = (EditText) findViewById(R.id.input_first_et);
        mCodeEt.setHint("请输入企业码");
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortCenterToast(this, "请输入企业码");
            return;
        }
        setLoadingDiaLog(true);
        RegisterUtils.submit(this, 1, "companycode", code, REGISTER_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        LoginUtils.loginSuccess(this, result, 2, getIntent().getStringExtra("phoneStr"));
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleName() {
        return "加入公司";
    }

    @Override
    protected void backClick() {
        finish();
    }
}
