/*
 * A started, unbound Service that registers a PhoneStateListener in onCreate and removes it in
 * onDestroy, so it listens only while it runs. The listener's inCall flag pairs an off-hook state
 * with the idle state that follows. callEnded then sends the ACTION_CALL_ENDED broadcast,
 * restricted to this app's package.
 */
package com.mobile.cloudcubic.home.customer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Runs while a customer details screen is open and watches the phone's call state. When a call
 * made or taken from the screen ends (off-hook, then idle again) it sends the broadcast
 * "com.cloudcubic.mobile.call"; the screen then reads the call from the call log and offers to
 * record it as a follow-up. Stopped by the screen in onDestroy.
 */
public class CallService extends Service {

    public static final String ACTION_CALL_ENDED = "com.cloudcubic.mobile.call";

    private TelephonyManager mTelephonyManager;
    private CallListener mListener;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mListener = new CallListener();
        // listen throws SecurityException when the phone-state permission is missing. The service
        // then stays up without a listener instead of crashing.
        try {
            if (mTelephonyManager != null) {
                mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            // Without the phone-state permission the calls are not watched.
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mTelephonyManager != null) {
            // Without this the listener would keep getting call states after the service stops.
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /** Tells the screen that a call ended. */
    void callEnded() {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(ACTION_CALL_ENDED).setPackage(getPackageName()));
    }

    private class CallListener extends PhoneStateListener {
        /**
         * Set on off-hook, so only an idle state that ends a call triggers the broadcast. The idle
         * state reported when listening starts, and a ringing call that is never answered, send
         * nothing.
         */
        private boolean inCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                inCall = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && inCall) {
                inCall = false;
                callEnded();
            }
        }
    }
}
