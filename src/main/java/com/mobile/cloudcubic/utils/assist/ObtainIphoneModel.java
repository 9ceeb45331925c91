/*
 * Maps the lower-cased Build.MANUFACTURER to one of four constants by substring tests in a fixed
 * order. A null or unmatched manufacturer gives SYS_OTHER.
 */
package com.mobile.cloudcubic.utils.assist;

import android.os.Build;

/**
 * Which phone system (launcher family) the app runs on, for the unread-count badge: "sys_miui"
 * (Xiaomi), "sys_emui" (Huawei/Honor), "sys_flyme" (Meizu), else "sys_other".
 */
public class ObtainIphoneModel {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        // Lower-casing lets the tests match however the name is capitalised, and contains also
        // matches longer manufacturer strings.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return SYS_MIUI;
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return SYS_EMUI;
        } else if (manufacturer.contains("meizu")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }
}
