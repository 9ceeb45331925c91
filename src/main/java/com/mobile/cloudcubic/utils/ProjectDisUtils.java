/*
 * Fixes the build's identity as constants and derives from them the update-check form and which
 * screen to start. Screens are opened by class name through one start helper, which adds the
 * new-task flag when the caller is not an Activity. getAppPackType drives both main-screen choices
 * and getPackName feeds the update form. The preference reads go through MyApp's application
 * context, so they need the app to be created first.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.content.Intent;

import com.mobile.cloudcubic.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Which build (pack type) this is, and the screens it starts with. Pack type 1 is the standard
 * app; 13 is the Haier build; the code treats 0, 2, 3 and 4 as builds whose main screen is
 * MainActivity, and 1 and anything above 4 as builds whose main screen is DecorationMainActivity.
 */
public class ProjectDisUtils {

    /**
     * Every screen choice below branches on this; with 1, mainScreen gives DECORATION_MAIN and
     * startIntentMainInit gives LOGIN.
     */
    private static final int APP_PACK_TYPE = 1;
    private static final String PACK_NAME = "com.mobile.cloudcubic";

    // Named, not imported: nearly every screen uses this class, and the start screens use nearly
    // every screen.
    private static final String MAIN = "com.mobile.cloudcubic.MainActivity";
    private static final String DECORATION_MAIN = "com.mobile.cloudcubic.DecorationMainActivity";
    private static final String LOGIN = "com.mobile.cloudcubic.login.activity.DecorateLoginActivity";

    public static int getAppPackType() {
        return APP_PACK_TYPE;
    }

    /** Application id of this build. */
    public static String getPackName() {
        return PACK_NAME;
    }

    /** Short code of a partner build; the standard build has none. */
    public static String getPackDifferenceUrl() {
        // Always "" in this build, so callers appending it to a URL add nothing.
        return "";
    }

    /** The Haier user's identity chosen at sign-in: 1 partner, 2 no identity, 0 none chosen. */
    public static int getHaierCondition() {
        return SharePreferencesUtils.getBasePreferencesInteger(MyApp.getContextObject(), "haiErIdentity");
    }

    /** A third-party SDK id (WxAppId, QQAppId, ...) saved for this build; "" when none is set. */
    public static String getSDKAppId(String key) {
        // Read from the same preferences file as the saved token (Config.PERMISSION_BASEDATANAME);
        // needs MyApp's context to be set.
        return MyApp.getContextObject().getSharedPreferences(Config.PERMISSION_BASEDATANAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /** Form sent with the version check: which build and version asks. */
    public static Map<String, String> getUpdateUrl() {
        Map<String, String> map = new HashMap<>();
        // Strips the prefix, so "com.mobile.cloudcubic" is sent as "cloudcubic".
        map.put("packname", getPackName().replace("com.mobile.", ""));
        map.put("packtype", getAppPackType() + "");
        // The Utils version fields are sent as they are held; while they are unset this sends 0
        // and a bare "Android".
        map.put("versioncode", Utils.versioncode + "");
        map.put("versionname", "Android" + Utils.versionname);
        return map;
    }

    private static String mainScreen() {
        // Reads as (type == 1) || (type > 4): types 1 and 13 give DECORATION_MAIN, 0 to 4 apart
        // from 1 give MAIN.
        return getAppPackType() == 1 || getAppPackType() > 4 ? DECORATION_MAIN : MAIN;
    }

    /** The main screen of a signed-in user. */
    public static void startIntentMain(Context context) {
        start(context, mainScreen());
    }

    /**
     * The first screen without a session (from the splash or after signing out): the standard
     * build asks to log in; the other builds open MainActivity, where signing in is offered.
     */
    public static void startIntentMainInit(Context context) {
        // Unlike mainScreen only type 1 gets LOGIN here; type 13 opens MAIN although its signed-in
        // main screen is DECORATION_MAIN.
        start(context, getAppPackType() == 1 ? LOGIN : MAIN);
    }

    /** The login screen; Utils.loginError tells it why it was opened. */
    public static void startIntentLogin(Context context) {
        start(context, LOGIN);
    }

    private static void start(Context context, String screen) {
        // A class named by string is not checked at compile time; a wrong name fails only at
        // startActivity with ActivityNotFoundException.
        Intent intent = new Intent().setClassName(context, screen);
        // startActivity from an application or service context throws without
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added just there and an Activity caller stays in
        // its own task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
