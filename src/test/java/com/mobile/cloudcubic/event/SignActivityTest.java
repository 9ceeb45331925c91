/*
 * Checks that SignActivity, started with an empty intent, forwards at once to
 * SignAMapProjecCustActivity and finishes. The forwarded intent carries a data bundle with id 0,
 * num 2 and isAddMac 0, plus an empty wifiMac list, so the map screen starts with no project and
 * no Wi-Fi addresses.
 */
package com.mobile.cloudcubic.event;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 签到 of the main home, as FragmentHome starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @Test
    public void opensTheMapSignInWithoutAProjectAndCloses() {
        // Only create() is run, which is enough because the forward and finish happen during
        // onCreate.
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, new Intent()).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignAMapProjecCustActivity.class.getName(), next.getComponent().getClassName());
        Bundle data = next.getBundleExtra("data");
        assertEquals(0, data.getInt("id"));
        assertEquals(2, data.getInt("num"));
        assertEquals(0, data.getInt("isAddMac"));
        assertTrue(next.getStringArrayListExtra("wifiMac").isEmpty());
        assertTrue(activity.isFinishing());
    }
}
