/*
 * Stores and reads integer flags in the private preferences file named by
 * Config.PERMISSION_SIGNNAME, one int per key.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;

/**
 * Company settings from the home load (cloud sign, branch office, approval flow shown), kept
 * with the sign-in settings.
 */
public class PermissionUtils {

    public static void setSignPermission(Context context, String key, int value) {
        // commit writes synchronously, so a get right after sees the value; setting the same key
        // again overwrites it.
        context.getSharedPreferences(Config.PERMISSION_SIGNNAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** The saved value, 0 when none was saved. */
    public static int getSignPermission(Context context, String key) {
        // An unsaved key and a saved 0 look the same, so 0 has to mean off.
        return context.getSharedPreferences(Config.PERMISSION_SIGNNAME, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
