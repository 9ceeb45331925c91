/*
 * Builds the site map screen with a project name, client, phone and coordinates passed as string
 * extras, then taps its two actions. Navigation must start an ACTION_VIEW intent with a geo URI
 * built from the coordinates and the project name. The phone action must start ACTION_DIAL with a
 * tel URI.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A site of "my construction sites" on the map: navigating hands its place to a map app, the phone dials the client. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionSiteMapTest {

    @Test
    public void navigationHandsTheSitesPlaceToAMapAppAndThePhoneDialsTheClient() {
        // The latitude and longitude are passed as strings and copied into the URI unchanged, so
        // "22.53" stays exactly "22.53".
        MyConstructionNavigationMapActivity activity = Robolectric.buildActivity(MyConstructionNavigationMapActivity.class, new Intent()
                .putExtra("projectName", "翠湖苑3栋1201").putExtra("clientName", "周敏").putExtra("PT_mobile", "13800000001")
                .putExtra("Latitude", "22.53").putExtra("Longitude", "113.93").putExtra("projectId", 51)).setup().get();

        assertEquals("周敏", ((TextView) activity.findViewById(R.id.client_tx)).getText().toString());
        activity.findViewById(R.id.navigation_tx).performClick();
        // getNextStartedActivity consumes started intents in order, so the later dial check sees
        // the second intent, not the map one.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The coordinates appear both before the query and inside q, and the label in parentheses
        // is percent-encoded, so the assertion compares the escaped form.
        assertEquals("geo:22.53,113.93?q=22.53,113.93(%E7%BF%A0%E6%B9%96%E8%8B%913%E6%A0%8B1201)", map.getData().toString());

        activity.findViewById(R.id.mobile_tx).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals("tel:13800000001", dial.getData().toString());
    }
}
