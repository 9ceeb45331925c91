/*
 * Picks one of two bundled texts by an int value and shows it under an optional caller title. The
 * two inputs come from different places: the title from the "data" bundle, and the number as a
 * top-level extra.
 */
package com.mobile.cloudcubic.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 注册协议 / 隐私政策: the text of the registration agreement ("number" 1) or of the privacy
 * policy ("number" 2), under the title the caller passes in the "data" bundle ("title").
 */
public class RegistrationAgreementActivity extends BaseActivity {

    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("data");
        // Without a title in the bundle, the screen keeps the default from setTitleString, 注册协议.
        if (data != null && data.getString("title") != null) {
            setTitleContent(data.getString("title"));
        }
        // A missing number defaults to 1. Any value other than 2 shows the registration agreement,
        // e.g. 3 also gives the agreement.
        number = getIntent().getIntExtra("number", 1);
        TextView content = (TextView) findViewById(R.id.agreement_content_tx);
        content.setText(number == 2 ? R.string.start_privacy_policy : R.string.start_registration_agreement);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_registration_agreement_activity);
    }

    @Override
    protected String setTitleString() {
        return "注册协议";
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
