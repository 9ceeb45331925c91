/*
 * One-field registration step, with the real name by default. It shows the shared step layout's
 * first field, rejects blank input with the hint as toast, and passes the trimmed value to
 * onValue. Subclasses change the explain, hint and onValue hooks to reuse it, as the company code
 * step does.
 */
package com.mobile.cloudcubic.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.RegisterUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * Registration: the user's real name (required), then the identity step. InputCompanyInfoActivity
 * reuses this one-field step through {@link #explain}, {@link #hint} and {@link #onValue}.
 */
public class InputUserNameActivity extends TransStatusBarActivity implements View.OnClickListener {

    /**
     * The first field of the shared layout; this step uses no other field.
     */
    private EditText mNameEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_input_step_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setExplainContent(explain());
        // Only the first field is used; the second row of the shared layout stays hidden.
        mNameEt = (EditText) findViewById(R.id.input_first_et);
        mNameEt.setHint(hint());
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    /** The line above the field. */
    protected String explain() {
        return "请使用真实姓名，方便同事与客户找到你";
    }

    /** The field's hint, also the toast when it is left empty. */
    protected String hint() {
        return "请输入真实姓名";
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so "  " counts as empty and " Li " is passed as "Li".
        String value = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            // Reusing hint() keeps the empty-field toast in line with each subclass's field, for
            // example 请输入企业码 on the company code step.
            ToastUtils.showShortCenterToast(this, hint());
            return;
        }
        onValue(value);
    }

    /** Takes the filled-in field (trimmed): here the name, on to the identity step. */
    protected void onValue(String name) {
        // Adds "realname" to the intent RegisterUtils.carry builds for the identity step.
        startActivity(RegisterUtils.carry(this, SelectUseIdentityActivity.class).putExtra("realname", name));
    }

    @Override
    protected String setTitleName() {
        return "你的姓名";
    }

    @Override
    protected void backClick() {
        finish();
    }
}
