/*
 * Tests a service that watches the phone's call state and broadcasts a call-ended action addressed
 * to the app's own package. The test creates the service through Robolectric and drives the
 * shadowed TelephonyManager through state changes. callsEnded counts the matching broadcasts that
 * the shadow application has recorded. Only a call that went off-hook is reported, and destroying
 * the service must stop all further reports.
 */
package com.mobile.cloudcubic.home.customer.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The call watcher a customer's details screen runs: it says when a call made from there ends. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    /**
     * Rebuilds the list on every call from all broadcasts recorded so far, so the count it gives
     * is cumulative over the whole test.
     */
    private static List<Intent> callsEnded() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> ended = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (CallService.ACTION_CALL_ENDED.equals(sent.getAction())) {
                ended.add(sent);
            }
        }
        return ended;
    }

    @Test
    public void aCallThatWasAnsweredAndHungUpIsReportedOnceAndRingingAloneIsNot() {
        ServiceController<CallService> service = Robolectric.buildService(CallService.class).create();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

        // Ringing followed by idle never went off-hook, so no call was taken and no broadcast is
        // expected.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, callsEnded().size());

        // Off-hook followed by idle is a finished call, which gives exactly one broadcast aimed at
        // the app's own package.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1, callsEnded().size());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), callsEnded().get(0).getPackage());

        // After destroy the same off-hook-to-idle pair must leave the count at one, showing the
        // listener is no longer active.
        service.destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1, callsEnded().size());
    }
}
