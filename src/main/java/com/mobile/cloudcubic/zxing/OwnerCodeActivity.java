/*
 * Shows a QR code of the "mGroupId" extra, a hint chosen by "num" in the "data" Bundle, and an
 * optional avatar. onCreate reads the extras, draws the code with ShowCodeActivity.createCode and
 * loads the avatar through ImagerLoaderUtil. The activity also registers itself with
 * SysApplication. The title-bar action and the network callbacks do nothing.
 */
package com.mobile.cloudcubic.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

/**
 * 业主扫码: shows a QR code for the owner to scan with the app and confirm what it names.
 * <p>
 * Extras: "mGroupId" (the text the code carries, e.g. "module=3&id=..&projectid=.."),
 * "portrait" (an avatar address shown with the code, may be empty) and a Bundle "data" whose
 * "num" says what is confirmed (2: a change order). Nothing is loaded or handed back. The code
 * is drawn by {@link ShowCodeActivity#createCode}.
 */
public class OwnerCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        String content = getIntent().getStringExtra("mGroupId");
        String portrait = getIntent().getStringExtra("portrait");
        Bundle data = getIntent().getBundleExtra("data");
        // A missing Bundle counts as num 0, and Bundle.getInt also gives 0 for a missing "num".
        // Both show the plain hint; only 2 selects the change-confirmation wording.
        int num = data == null ? 0 : data.getInt("num");

        TextView hint = (TextView) findViewById(R.id.code_hint_tx);
        hint.setText(num == 2 ? "请业主使用APP扫描二维码确认变更" : "请业主使用APP扫描二维码");
        ImageView codeImg = (ImageView) findViewById(R.id.code_img);
        // A null extra is passed as "". zxing refuses empty contents, so createCode then returns
        // null and the image view keeps whatever its layout gives it.
        Bitmap code = ShowCodeActivity.createCode(content == null ? "" : content);
        if (code != null) {
            codeImg.setImageBitmap(code);
        }
        ImageView portraitImg = (ImageView) findViewById(R.id.portrait_img);
        // The avatar view is hidden when no address is given. Otherwise it is made visible, since
        // the layout state is unknown, and loaded with R.drawable.userhead_portrait as the default
        // image.
        if (TextUtils.isEmpty(portrait)) {
            portraitImg.setVisibility(View.GONE);
        } else {
            portraitImg.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(this).displayMyImage(portrait, portraitImg, R.drawable.userhead_portrait);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.zxing_ownercode_activity);
    }

    @Override
    protected String setTitleString() {
        return "二维码";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
