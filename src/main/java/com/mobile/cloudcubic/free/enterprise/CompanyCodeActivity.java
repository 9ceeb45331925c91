/*
 * Reads the company code and name from base preferences, shows them, and draws a QR code of a
 * short query string built from the code and the passed company id. With no saved code it shows
 * 暂无企业码 and returns at once, leaving the image empty and nothing copied.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;

/**
 * 企业码: the company's code (as the home load saved it) and its QR code, which new staff type or
 * scan when they register to join the company. The caller passes the company's "id".
 */
public class CompanyCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = SharePreferencesUtils.getBasePreferencesStr(this, Config.PERMISSION_PARAMS_COMPANYCODE);
        // An empty saved name falls back to the app name string for the heading.
        String name = SharePreferencesUtils.getBasePreferencesStr(this, Config.PERMISSION_PARAMS_COMPANYNAME);
        ((TextView) findViewById(R.id.show_code_name_tx)).setText(TextUtils.isEmpty(name) ? getString(R.string.activity_name) : name);
        TextView hint = (TextView) findViewById(R.id.show_code_hint_tx);
        if (TextUtils.isEmpty(code)) {
            hint.setText("暂无企业码");
            return;
        }
        hint.setText("企业码：" + code);
        // Encodes, for code AB12 and id 5, the text companycode=AB12&companyid=5; a missing id
        // gives companyid=0.
        Bitmap bitmap = ShowCodeActivity.createCode("companycode=" + code + "&companyid=" + getIntent().getIntExtra("id", 0));
        // When createCode gives null the image view is left as it was.
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.show_code_img)).setImageBitmap(bitmap);
        }
        // Utils.copy is called with the code on every open that has one.
        Utils.copy(code, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.zxing_show_code_activity);
    }

    @Override
    protected String setTitleString() {
        return "企业码";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
