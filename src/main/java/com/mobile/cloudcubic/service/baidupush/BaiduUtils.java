/*
 * Keeps one text value under KEY_LOG in the private PREFS preferences file and mirrors the last
 * written value in the static logStringCache. setLogText updates both places, while getLogText
 * reads only the file and leaves the cache as it is.
 */
package com.mobile.cloudcubic.service.baidupush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push helper: keeps the push service's log text, saved in the preferences so it survives a
 * restart (the splash reads it back into logStringCache).
 */
public class BaiduUtils {

    public static final String PREFS = "cloudcubic_push";
    public static final String KEY_LOG = "log_text";

    /** The push log read at start, appended to by setLogText. */
    public static String logStringCache = "";

    public static String getLogText(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(KEY_LOG, "");
    }

    public static void setLogText(Context context, String text) {
        // The text replaces the cache and the stored value rather than being appended to them, and
        // null becomes an empty string.
        logStringCache = text == null ? "" : text;
        // apply writes to disk in the background, but a getLogText right after this call already
        // sees the new value through the preferences' in-memory copy.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LOG, logStringCache).apply();
    }
}
