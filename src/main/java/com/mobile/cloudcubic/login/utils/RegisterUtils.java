/*
 * Passes the sign-up answers from screen to screen as Intent extras and, at the last step, turns
 * them into request parameters. Every step must be opened through carry, because submit reads the
 * answers only from the final activity's own Intent.
 */
package com.mobile.cloudcubic.login.utils;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;

import java.util.Map;

/**
 * The registration flow's steps hand their answers on in the Intent (phoneStr, mGlobalRoamin,
 * mobilecode, password, realname); the last step sends them all to the back end, which creates
 * the account and signs it in (answered like a login, see LoginUtils.loginSuccess).
 */
public class RegisterUtils {

    public static final String REGISTER_URL = "/mobileHandle/users/UsersInfo.ashx?action=register";

    /** Copies the answers of the earlier steps into the next step's Intent. */
    public static Intent carry(Activity from, Class<?> next) {
        Intent intent = new Intent(from, next);
        // The first step's Intent may have no extras. Copying is then skipped and the chain starts
        // empty.
        if (from.getIntent().getExtras() != null) {
            intent.putExtras(from.getIntent().getExtras());
        }
        return intent;
    }

    /**
     * Sends the registration: mobile, region code, SMS code, password, real name, identity
     * (1 company staff, 2 home owner) and the identity's detail (company code or city).
     */
    public static void submit(Activity activity, int identity, String detailKey, String detailValue, int code, HttpManagerIn callback) {
        Intent in = activity.getIntent();
        // Starts from the map that LoginUtils.getLoginFromModel builds, so a registration carries
        // the same base parameters as a login; any key put below replaces a base value of the same
        // name.
        Map<String, String> map = LoginUtils.getLoginFromModel(activity);
        // A missing extra is sent as an empty string rather than left out, so every parameter is
        // always present.
        map.put("mobile", nullToEmpty(in.getStringExtra("phoneStr")));
        map.put("areacode", nullToEmpty(in.getStringExtra("mGlobalRoamin")));
        map.put("mobilecode", nullToEmpty(in.getStringExtra("mobilecode")));
        map.put("newpass", nullToEmpty(in.getStringExtra("password")));
        map.put("realname", nullToEmpty(in.getStringExtra("realname")));
        map.put("identity", identity + "");
        // detailKey is the parameter name the caller picks for the identity's detail. If it equals
        // one of the keys above, it replaces that value.
        map.put(detailKey, nullToEmpty(detailValue));
        HttpClientManager.getInstance().Login_GET(REGISTER_URL, code, map, callback);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
