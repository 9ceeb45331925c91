/*
 * Edits the stored "hostSuffix" service path. onCreate fills the field from preferences and shows
 * the current host from Utils.getHost(). The save action in onIntentClick then normalises the
 * text, writes it to preferences and to Utils.hostSuffix, and closes the screen. The layout is
 * shared with the more-settings screen, so its private-server check box is hidden here.
 */
package com.mobile.cloudcubic.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * The hidden service page of the registration screen: the path the back end sits under on its
 * server ("hostSuffix", put after the host by Utils.getHost(); read back by the splash). An empty
 * suffix clears it.
 */
public class ConfigurationDomain extends BaseActivity {

    private EditText mSuffixEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSuffixEt = (EditText) findViewById(R.id.config_domain_et);
        mSuffixEt.setHint("服务路径，如 /cloud");
        mSuffixEt.setText(SharePreferencesUtils.getBasePreferencesStr(this, "hostSuffix"));
        findViewById(R.id.config_private_check).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.config_current_tx)).setText("当前服务器：" + Utils.getHost());
        setOperationContent("保存");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.wxapi_configuration_request_method_activity);
    }

    @Override
    protected String setTitleString() {
        return "服务配置";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Normalised to one leading slash and no trailing slash. For example, "cloud/" becomes
        // "/cloud/" and then "/cloud", while a lone "/" is stripped to the empty string, which
        // clears the setting.
        String suffix = mSuffixEt.getText().toString().trim();
        if (suffix.length() > 0 && !suffix.startsWith("/")) {
            suffix = "/" + suffix;
        }
        while (suffix.endsWith("/")) {
            suffix = suffix.substring(0, suffix.length() - 1);
        }
        SharePreferencesUtils.setBasePreferencesStr(this, "hostSuffix", suffix);
        // Set in memory as well as in preferences, so code in this process that reads
        // Utils.hostSuffix sees the new path without rereading preferences.
        Utils.hostSuffix = suffix;
        ToastUtils.showShortCenterToast(this, "设置已保存");
        finish();
    }

    /**
     * Both callbacks are empty: nothing in this screen sends a request.
     */
    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
