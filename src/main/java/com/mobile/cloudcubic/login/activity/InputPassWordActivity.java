/*
 * Password step of registration: a shared step layout with its second field shown, both fields
 * masked. onClick checks length and match, then calls onPassword. Subclasses change only the
 * explain, passwordHint, confirmHint and onPassword hooks, so the checks stay the same for a
 * reset.
 */
package com.mobile.cloudcubic.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.RegisterUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * Registration, after the SMS code: the account's password, typed twice (at least 6 characters,
 * both the same), then the name step. InputNewsPassWordActivity reuses the form for a reset,
 * through {@link #explain}, {@link #passwordHint}, {@link #confirmHint} and {@link #onPassword}.
 */
public class InputPassWordActivity extends TransStatusBarActivity implements View.OnClickListener {

    /**
     * The first and second fields of the shared step layout.
     */
    private EditText mPassEt, mConfirmEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_input_step_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setExplainContent(explain());
        mPassEt = (EditText) findViewById(R.id.input_first_et);
        mPassEt.setHint(passwordHint());
        mPassEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The second row is hidden by default in the shared layout and only shown for the
        // confirmation field.
        findViewById(R.id.input_second_linear).setVisibility(View.VISIBLE);
        mConfirmEt = (EditText) findViewById(R.id.input_second_et);
        mConfirmEt.setHint(confirmHint());
        mConfirmEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    /** The line above the form. */
    protected String explain() {
        return "密码由6位以上字母或数字组成";
    }

    protected String passwordHint() {
        return "请设置密码";
    }

    protected String confirmHint() {
        return "请再次输入密码";
    }

    @Override
    public void onClick(View v) {
        // Not trimmed, so spaces count toward the length and must match exactly.
        String pass = mPassEt.getText().toString();
        // Five characters such as "abc12" are rejected, and six such as "abc123" pass.
        if (pass.length() < 6) {
            ToastUtils.showShortCenterToast(this, "密码长度不能少于6位");
            return;
        }
        if (!pass.equals(mConfirmEt.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "两次输入的密码不一致");
            return;
        }
        onPassword(pass);
    }

    /** Takes a password that passed the checks: here, on to the name step. */
    protected void onPassword(String pass) {
        // Adds "password" to the intent RegisterUtils.carry builds for the name step.
        startActivity(RegisterUtils.carry(this, InputUserNameActivity.class).putExtra("password", pass));
    }

    @Override
    protected String setTitleName() {
        return "设置密码";
    }

    @Override
    protected void backClick() {
        finish();
    }
}
