/*
 * Shows the signed-in user's name and a QR code of "username=" plus the login mobile. It also
 * provides createCode, the static QR renderer that OwnerCodeActivity uses. createCode asks zxing
 * for a 400 by 400 matrix and copies it into an ARGB bitmap pixel by pixel. No request is made,
 * and the action and network callbacks are empty.
 */
package com.mobile.cloudcubic.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Hashtable;

/**
 * 我的二维码: the signed-in user's QR code ("username=" and the login mobile), for colleagues and
 * clients to scan and add. Opened from the home with a Bundle "data" ("num" 2).
 */
public class ShowCodeActivity extends BaseActivity {

    /**
     * Requested width and height in pixels. zxing scales the modules to fit, so the matrix is this
     * size unless the code needs more pixels than this.
     */
    private static final int QRCODE_SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = SharePreferencesUtils.getBasePreferencesStr(this, "userinfoname");
        String mobile = Utils.getUsername(this);
        ((TextView) findViewById(R.id.show_code_name_tx)).setText(name == null || name.length() == 0 ? mobile : name);
        ((TextView) findViewById(R.id.show_code_hint_tx)).setText("扫一扫上面的二维码，加我为好友");
        // The result may be null, so the image is set only when encoding worked.
        Bitmap code = createCode("username=" + mobile);
        if (code != null) {
            ((ImageView) findViewById(R.id.show_code_img)).setImageBitmap(code);
        }
    }

    /** The QR code of the text, black on white, or null when it cannot be encoded. */
    public static Bitmap createCode(String text) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // UTF-8 lets non-ASCII text such as Chinese names be encoded as such. MARGIN 1 keeps a
        // one-module quiet zone instead of zxing's default of four, leaving more of the 400 pixels
        // for modules.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One int per pixel in row-major order: pixel (x, y) sits at y * width + x. For example,
        // (2, 1) in a 400-wide matrix is index 402.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and all others opaque white, both with full
                // alpha.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, so each row of the array maps straight onto one bitmap row.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.zxing_show_code_activity);
    }

    @Override
    protected String setTitleString() {
        return "我的二维码";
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
