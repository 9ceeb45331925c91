/*
 * Identity choice in registration: two tappable views lead to the company code step or the city
 * step. Each intent comes from RegisterUtils.carry plus an "identity" extra, 1 for staff and 2 for
 * home owners. These are the same numbers the next screens pass to RegisterUtils.submit.
 */
package com.mobile.cloudcubic.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.RegisterUtils;

/**
 * Registration: company staff (then the company code, InputCompanyInfoActivity) or home owner
 * (then the city, SelectUseAreaActivity).
 */
public class SelectUseIdentityActivity extends TransStatusBarActivity implements View.OnClickListener {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_select_identity_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setExplainContent("选择你的身份");
        findViewById(R.id.identity_company_tx).setOnClickListener(this);
        findViewById(R.id.identity_owner_tx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two identity views get this listener, so any click other than company means
        // home owner.
        if (v.getId() == R.id.identity_company_tx) {
            startActivity(RegisterUtils.carry(this, InputCompanyInfoActivity.class).putExtra("identity", 1));
        } else {
            startActivity(RegisterUtils.carry(this, SelectUseAreaActivity.class).putExtra("identity", 2));
        }
    }

    @Override
    protected String setTitleName() {
        return "选择身份";
    }

    @Override
    protected void backClick() {
        finish();
    }
}
