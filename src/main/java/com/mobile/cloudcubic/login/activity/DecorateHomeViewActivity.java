/*
 * Entry page for signed-out users: it shows a tagline and a title built from the app name, and it
 * sends taps to either the login screen or the register screen. It registers itself with
 * SysApplication so it can be tracked with the other sign-in screens. Back simply finishes it.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;

/**
 * The signed-out welcome page of the sign-in flow: what the app is, and the ways in (log in or
 * register). Closed with the other sign-in screens once a login succeeds.
 */
public class DecorateHomeViewActivity extends TransStatusBarActivity implements View.OnClickListener {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_home_view_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the app-wide activity list that the later sign-in steps also
        // join.
        SysApplication.getInstance().addActivity(this);
        setExplainContent("一个高智能、精细化的装企管理专家");
        findViewById(R.id.home_view_login_tx).setOnClickListener(this);
        findViewById(R.id.home_view_register_tx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login and register views get this listener, so every click other than login is
        // treated as register.
        if (v.getId() == R.id.home_view_login_tx) {
            startActivity(new Intent(this, DecorateLoginActivity.class));
        } else {
            startActivity(new Intent(this, DecorateRegisterActivity.class));
        }
    }

    @Override
    protected String setTitleName() {
        // The title is 欢迎使用 followed by the activity_name string resource.
        return "欢迎使用" + getResources().getString(R.string.activity_name);
    }

    @Override
    protected void backClick() {
        finish();
    }
}
