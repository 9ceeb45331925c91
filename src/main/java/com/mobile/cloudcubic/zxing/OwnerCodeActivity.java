package com.mobile.cloudcubic.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.Hashtable;

/**
 * 业主扫码: shows a QR code for the owner to scan with the app and confirm what it names.
 * <p>
 * Extras: "mGroupId" (the text the code carries, e.g. "module=3&id=..&projectid=.."),
 * "portrait" (an avatar address shown with the code, may be empty) and a Bundle "data" whose
 * "num" says what is confirmed (2: a change order). Nothing is loaded or handed back.
 */
public class OwnerCodeActivity extends BaseActivity {

    private static final int QRCODE_SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        String content = getIntent().getStringExtra("mGroupId");
        String portrait = getIntent().getStringExtra("portrait");
        Bundle data = getIntent().getBundleExtra("data");
        int num = data == null ? 0 : data.getInt("num");

        TextView hint = (TextView) findViewById(R.id.code_hint_tx);
        hint.setText(num == 2 ? "请业主使用APP扫描二维码确认变更" : "请业主使用APP扫描二维码");
        ImageView codeImg = (ImageView) findViewById(R.id.code_img);
        Bitmap code = createCode(content == null ? "" : content);
        if (code != null) {
            codeImg.setImageBitmap(code);
        }
        ImageView portraitImg = (ImageView) findViewById(R.id.portrait_img);
        if (TextUtils.isEmpty(portrait)) {
            portraitImg.setVisibility(View.GONE);
        } else {
            portraitImg.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(this).displayMyImage(portrait, portraitImg, R.drawable.userhead_portrait);
        }
    }

    /** The QR code of the text, black on white, or null when it cannot be encoded. */
    static Bitmap createCode(String text) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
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
