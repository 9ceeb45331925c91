/*
 * One shared instance places every call and, for project calls, logs the call and watches for its
 * end. All setDial forms refuse an empty number and end in getDialIntent, which picks a direct
 * call or the dialler from the CALL_PHONE permission. The project form first posts the log entry,
 * then registers a call-state listener, and only then starts the call, so the listener is in place
 * before the phone goes off hook. The one stored listener is the state shared between calls: a new
 * project call unregisters the previous listener before adding its own.
 */
package com.mobile.cloudcubic.home.ipmobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone calls to customers and workers.
 * <p>
 * A call is placed directly when the app holds CALL_PHONE, otherwise the dialler opens with the
 * number filled in. Calls made from a project (setDial with a project id) are also logged on the
 * back end as an outgoing call of that project, and when the call ends the broadcast
 * {@link #ACTION_CALL_END} is sent so the customer screens can complete the log with the call's
 * duration from the phone's call log.
 */
public class DialPhoneConstants {

    /** Sent when a call placed through setDial(context, mobile, callback, projectId) has ended. */
    public static final String ACTION_CALL_END = "com.cloudcubic.mobile.call";
    /** Request code under which the call log entry's reply reaches the callback (its id is in data). */
    public static final int CODE_ADD_RECORD = 291;

    /**
     * Lazily created by getInstance and then kept for the app's life, so callListener outlives the
     * screen that placed the call.
     */
    private static DialPhoneConstants instance;

    /**
     * At most one listener at a time; it is replaced by each project call and cleared once its
     * call ends.
     */
    private PhoneStateListener callListener;

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized DialPhoneConstants getInstance() {
        if (instance == null) {
            instance = new DialPhoneConstants();
        }
        return instance;
    }

    /**
     * Calls mobile. An empty number only shows "暂无联系电话".
     */
    public void setDial(Context context, String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, "暂无联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(getDialIntent(context, mobile));
    }

    /**
     * Asks "拨打 shownNumber？" and calls mobile when confirmed. shownNumber is what the user may
     * see of the number (it can be masked, e.g. "138****0000").
     */
    public void setDial(Context context, String shownNumber, String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, "暂无联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("拨打电话")
                .setMessage("拨打 " + (TextUtils.isEmpty(shownNumber) ? mobile : shownNumber) + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDial(context, mobile);
                    }
                })
                .show();
    }

    /**
     * Same as setDial(context, shownNumber, mobile), for masked numbers.
     */
    public void setDial(String shownNumber, Context context, String mobile) {
        // Only the argument order differs, so callers holding the shown number first can use it.
        setDial(context, shownNumber, mobile);
    }

    /**
     * Calls mobile for a project: logs the outgoing call on the back end (the reply goes to
     * callback under {@link #CODE_ADD_RECORD}), places the call, and broadcasts
     * {@link #ACTION_CALL_END} when the phone is back to idle after it.
     */
    public void setDial(Context context, String mobile, HttpManagerIn callback, int projectId) {
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, "暂无联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The entry is logged as "拨出" with second=0 in the URL, since the duration is not known
        // yet; the broadcast at the end lets a screen complete it.
        params.put("status", "2");
        params.put("content", "拨出");
        params.put("clientMobile", mobile);
        // The user's own number from Utils.getUsername is logged as the caller.
        params.put("flowUpMobile", Utils.getUsername(context));
        // Without a callback nothing is logged, but the call is still placed and its end still
        // broadcast.
        if (callback != null) {
            HttpClientManager.getInstance().volleyStringRequest_POST(
                    "/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&second=0",
                    CODE_ADD_RECORD, params, callback);
        }
        // The application context is used, so the listener does not keep the calling Activity
        // alive after it closes.
        watchCallEnd(context.getApplicationContext());
        context.startActivity(getDialIntent(context, mobile));
    }

    /**
     * The intent that calls mobile: a direct call with CALL_PHONE, the dialler without it.
     */
    Intent getDialIntent(Context context, String mobile) {
        // The number is trimmed so surrounding spaces do not reach the tel: URI.
        Uri uri = Uri.parse("tel:" + mobile.trim());
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, uri);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Listens to the call state until the call that is about to start has ended.
     */
    private void watchCallEnd(final Context appContext) {
        final TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // Drops any listener left from an earlier call that never ended, so one hang-up cannot
            // broadcast twice.
            if (callListener != null) {
                manager.listen(callListener, PhoneStateListener.LISTEN_NONE);
            }
            callListener = new PhoneStateListener() {
                // Set only once the phone goes off hook. An IDLE state that comes before that is
                // ignored, so only the end of a call that really started fires the broadcast.
                private boolean offHook;

                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        offHook = true;
                    } else if (state == TelephonyManager.CALL_STATE_IDLE && offHook) {
                        offHook = false;
                        manager.listen(this, PhoneStateListener.LISTEN_NONE);
                        // Cleared only if no newer call has already replaced this listener.
                        if (callListener == this) {
                            callListener = null;
                        }
                        // Sent after unregistering, so a state change during delivery cannot send
                        // the broadcast a second time.
                        appContext.sendBroadcast(new Intent(ACTION_CALL_END));
                    }
                }
            };
            manager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            // Without READ_PHONE_STATE the end of the call cannot be seen; the call still goes out.
            e.printStackTrace();
            callListener = null;
        }
    }
}
