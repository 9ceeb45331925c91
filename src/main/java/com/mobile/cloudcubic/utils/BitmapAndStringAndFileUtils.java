/*
 * Both methods follow the same steps: read only the picture's bounds, decode it reduced by a power
 * of two, then encode it as JPEG; compressPics only adds Base64 text. The full-size bitmap is
 * never decoded.
 */
package com.mobile.cloudcubic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks photos before upload: at most 1280 px on the long side, JPEG at quality 80.
 */
public class BitmapAndStringAndFileUtils {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /** The photo as compressed JPEG bytes; an empty array when the file is not a readable picture. */
    public static byte[] qiNiuCompressPics(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int sample = 1;
        while (Math.max(opt.outWidth, opt.outHeight) / sample > MAX_SIDE) sample *= 2;
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        if (bitmap == null) return new byte[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        // Freed once encoded, since the bytes now live in the stream.
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The compressed photo as Base64 text (one line); "" when the file is not a readable picture. */
    public static String compressPics(String path) {
        byte[] bytes = qiNiuCompressPics(path);
        return bytes.length == 0 ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
