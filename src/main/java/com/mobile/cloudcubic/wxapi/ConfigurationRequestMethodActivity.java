/*
 * Chooses between the default back end and a private server. onCreate loads the check box and
 * address from the "cloudiomain" preferences and shows the current host. The save action validates
 * and normalises them, writes them back, resets the host Utils holds through sethost(""), and
 * closes. Nothing is stored until save; back only closes.
 */
package com.mobile.cloudcubic.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 更多设置 of the login screen: which back end the app talks to. Either the default server, or a
 * company's own (private) server at the address typed here. Saved as the custom domain the
 * splash and login read (preferences "cloudiomain": "diomain" and "isdio").
 */
public class ConfigurationRequestMethodActivity extends BaseActivity {

    private CheckBox mPrivateCheck;
    private EditText mDomainEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrivateCheck = (CheckBox) findViewById(R.id.config_private_check);
        mDomainEt = (EditText) findViewById(R.id.config_domain_et);
        // When nothing has been saved yet, the keys default to an unchecked box and an empty
        // address, which means the default server.
        SharedPreferences sp = getSharedPreferences("cloudiomain", Context.MODE_PRIVATE);
        mPrivateCheck.setChecked(sp.getBoolean("isdio", false));
        mDomainEt.setText(sp.getString("diomain", ""));
        ((TextView) findViewById(R.id.config_current_tx)).setText("当前服务器：" + Utils.getHost());
        setOperationContent("保存");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.wxapi_configuration_request_method_activity);
    }

    @Override
    protected String setTitleString() {
        return "更多设置";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /** Saves the choice; a private server needs an http(s) address. */
    @Override
    protected void onIntentClick(View view) {
        String domain = mDomainEt.getText().toString().trim();
        boolean isPrivate = mPrivateCheck.isChecked();
        // Only a private server needs an http or https scheme. With the box unchecked any text
        // passes, because the address is then stored as "".
        if (isPrivate && !(domain.startsWith("http://") || domain.startsWith("https://"))) {
            ToastUtils.showShortCenterToast(this, "请输入正确的服务器地址，如 http://192.168.1.10:8080");
            return;
        }
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        // commit() writes synchronously, so the new choice is in the preferences before the host
        // is reset below and the screen closes.
        getSharedPreferences("cloudiomain", Context.MODE_PRIVATE).edit()
                .putString("diomain", isPrivate ? domain : "")
                .putBoolean("isdio", isPrivate)
                .commit();
        // BackendRule makes the same call right after writing these same keys. The next host
        // lookup can then take up the saved choice instead of a host already held.
        Utils.sethost("");
        ToastUtils.showShortCenterToast(this, "设置已保存");
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
