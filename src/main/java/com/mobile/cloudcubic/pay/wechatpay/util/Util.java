/*
 * Encodes a Bitmap as JPEG at quality 85 into a byte array and can recycle the source once it is
 * encoded.
 */
package com.mobile.cloudcubic.pay.wechatpay.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helpers for the WeChat SDK messages.
 */
public class Util {

    /**
     * The bitmap as JPEG bytes, for a WeChat message's thumbData; the bitmap is recycled
     * afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray1(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            // The bitmap is recycled only after compress has written every byte, so when
            // needRecycle is true the caller must not use bmp again.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does nothing; the catch only satisfies the checked
            // exception.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
