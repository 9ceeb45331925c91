/*
 * Names the app's own broadcast actions and wraps sending and receiving them. Each send helper
 * walks the action array in order and sends one fresh Intent per entry, optionally with an
 * "isRefresh" boolean or a "value" int extra. Any exception is printed and stops the remaining
 * sends. registerReceiver picks the platform overload by API level.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class BRConstants {

    /**
     * Each constant is PACKAGE_NAME plus a suffix. Because PACKAGE_NAME is a compile-time
     * constant, declaring it at the bottom still yields, for example,
     * "com.mobile.cloudcubic.refresh.all". Action matching is case-sensitive, so
     * "refresh.Received" must keep its capital R.
     */
    public class Action {
        // 审批待审批
        public static final String APPROVAL_REFRESHPENDING = PACKAGE_NAME
                + "refresh.pending";
        // 审批已发起
        public static final String APPROVAL_REFRESHISSUED = PACKAGE_NAME
                + "refresh.issued";
        // 审批已收到
        public static final String APPROVAL_REFRESHRECEIVED = PACKAGE_NAME
                + "refresh.Received";
        // 审批全部
        public static final String APPROVAL_REFRESHALL = PACKAGE_NAME
                + "refresh.all";
    }

    /**
     * A null array throws inside the try and is only printed; an exception partway leaves the
     * earlier broadcasts already sent.
     */
    public static void sendBroadcastActivity(Activity mContext, String[] action) {
        try {
            for (int i = 0; i < action.length; i++) {
                Intent it = new Intent();
                it.setAction(action[i]);
                mContext.sendBroadcast(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers receiver for the app's own broadcasts (and system ones). From Android 13 it is
     * registered as not exported: an app targeting Android 14 must pass an export flag, or the
     * call throws.
     */
    public static void registerReceiver(Context mContext, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older devices use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Same loop as the Activity variant, but it accepts any Context, such as a service or
     * application context.
     */
    public static void sendBroadcastContext(Context mContext, String[] action) {
        try {
            for (int i = 0; i < action.length; i++) {
                Intent it = new Intent();
                it.setAction(action[i]);
                mContext.sendBroadcast(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system keeps sticky broadcasts, so a receiver registered later still gets the last
     * intent for each action.
     */
    public static void sendStickyBroadcastActivity(Activity mContext,
                                                   String[] action) {
        try {
            for (int i = 0; i < action.length; i++) {
                Intent it = new Intent();
                it.setAction(action[i]);
                mContext.sendStickyBroadcast(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every intent gets the same boolean under "isRefresh", so all listed actions carry one value.
     */
    public static void sendBroadcastActivity(Activity mContext,
                                             String[] action, boolean arg) {
        try {
            for (int i = 0; i < action.length; i++) {
                Intent it = new Intent();
                it.setAction(action[i]);
                it.putExtra("isRefresh", arg);
                mContext.sendBroadcast(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same loop, with the int under "value" on every intent.
     */
    public static void sendBroadcastActivity(Activity mContext,
                                             String[] action, int arg) {
        try {
            for (int i = 0; i < action.length; i++) {
                Intent it = new Intent();
                it.setAction(action[i]);
                it.putExtra("value", arg);
                mContext.sendBroadcast(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends with a dot so suffixes like "refresh.pending" join directly.
     */
    public static final String PACKAGE_NAME = "com.mobile.cloudcubic.";

}
