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
 * Registration: the user's real name (required), then the identity step.
 */
public class InputUserNameActivity extends TransStatusBarActivity implements View.OnClickListener {

    private EditText mNameEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_input_step_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setExplainContent("请使用真实姓名，方便同事与客户找到你");
        mNameEt = (EditText) findViewById(R.id.input_first_et);
        mNameEt.setHint("请输入真实姓名");
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortCenterToast(this, "请输入真实姓名");
            return;
        }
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
