/*
 * Asks the system ConnectivityManager for the active network and reports whether it is connected,
 * returning false whenever a piece is missing.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a usable network connection (the IM reconnect waits while it has none).
 */
public class JudgeNetWorkIsDo {

    public static boolean isNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline instead of throwing.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which is also offline.
        return info != null && info.isConnected();
    }
}
