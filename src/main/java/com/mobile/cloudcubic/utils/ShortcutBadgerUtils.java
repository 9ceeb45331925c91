/*
 * Sends one broadcast with the package, a fixed launcher activity and the count; nothing is
 * returned or checked, so on launchers that ignore the action the call has no effect.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Unread-count badge on the launcher icon of vivo phones: the launcher reads the count from its
 * broadcast, naming the package and the launcher activity.
 */
public class ShortcutBadgerUtils {

    public static final String VIVO_ACTION = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM";

    public static void setVivoBadger(Context context, int count) {
        Intent intent = new Intent(VIVO_ACTION);
        intent.putExtra("packageName", context.getPackageName());
        // A fixed class name, not looked up, so it has to match the launcher activity the app
        // declares.
        intent.putExtra("className", "com.mobile.cloudcubic.WaitForActivity");
        // The count is sent as given; no lower or upper bound is applied here.
        intent.putExtra("notificationNum", count);
        context.sendBroadcast(intent);
    }
}
