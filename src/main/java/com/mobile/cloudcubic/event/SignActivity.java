/*
 * Has no layout of its own. onCreate passes SignAMapProjecCustActivity a "data" bundle with id,
 * latitude, longitude and salaryRange 0, num 2, isAddMac 0 and an empty companyName, plus a
 * wifiMac list, then finishes, so going back skips this screen.
 */
package com.mobile.cloudcubic.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;

import java.util.ArrayList;

/**
 * 签到 of the main home: opens the map sign-in screen for a sign-in without a project (no fixed
 * place, so no distance check), as the decoration home's sign-in entry does, and closes itself.
 */
public class SignActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent sign = new Intent(this, SignAMapProjecCustActivity.class);
        Bundle data = new Bundle();
        data.putInt("id", 0);
        data.putInt("num", 2);
        data.putInt("isAddMac", 0);
        data.putDouble("latitude", 0);
        data.putDouble("longitude", 0);
        data.putInt("salaryRange", 0);
        data.putString("companyName", "");
        sign.putExtra("data", data);
        // The list is empty, not null.
        sign.putExtra("wifiMac", new ArrayList<String>());
        startActivity(sign);
        finish();
    }
}
