/*
 * Ignores every extra it is given, sends the "com.mobile.cloudcubic.pay_error" broadcast as soon
 * as it is created, and finishes without ever drawing a screen.
 */
package com.mobile.cloudcubic.pay.wechatpay;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.basedata.BottomActivity;

/**
 * Stand-in for WeChat Pay (a billing service the build cannot reach): no payment is ever made,
 * and nothing can make this screen answer "paid".
 * <p>
 * Callers start it with "paymentType", "OrderNumber", "money" and "payTitle", and learn the
 * outcome by broadcast. This stand-in answers at once with the failure the callers handle,
 * "com.mobile.cloudcubic.pay_error" (they then mark the order unpaid), and closes.
 */
public class WeiCahtPayActivity extends BottomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPackage limits delivery to this app's own receivers, and the broadcast is sent before
        // finish, so the caller's receiver always gets the failure.
        sendBroadcast(new Intent("com.mobile.cloudcubic.pay_error").setPackage(getPackageName()));
        finish();
    }
}
