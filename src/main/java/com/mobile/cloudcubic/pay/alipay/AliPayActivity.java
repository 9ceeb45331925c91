/*
 * Ignores every extra it is given, sends the "com.mobile.cloudcubic.alipay_error" broadcast as
 * soon as it is created, and finishes without ever drawing a screen.
 */
package com.mobile.cloudcubic.pay.alipay;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.basedata.BottomActivity;

/**
 * Stand-in for Alipay (a billing service the build cannot reach): no payment is ever made, and
 * nothing can make this screen answer "paid".
 * <p>
 * Callers start it with "paymentType", "OrderInfo" (the signed order string), "OrderNumber",
 * "money" and "payTitle", and learn the outcome by broadcast. This stand-in answers at once with
 * the failure the callers handle, "com.mobile.cloudcubic.alipay_error" (they then mark the order
 * unpaid, state 2), and closes.
 */
public class AliPayActivity extends BottomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPackage limits delivery to this app's own receivers. The broadcast goes out before
        // finish, so callers hear the outcome even though the screen never shows.
        sendBroadcast(new Intent("com.mobile.cloudcubic.alipay_error").setPackage(getPackageName()));
        finish();
    }
}
