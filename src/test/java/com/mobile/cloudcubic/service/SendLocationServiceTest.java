/*
 * Starts SendLocationService as the settings screens do and feeds it location fixes directly
 * through onLocationChanged, checking which ones reach the track URL. A fix with a non-zero error
 * code, or a null fix, posts nothing. A fix with error code 0 posts its longitude, latitude and
 * address.
 */
package com.mobile.cloudcubic.service;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.mobile.cloudcubic.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The position reporting, started as the settings screens start it (startService, no extras). */
@RunWith(RobolectricTestRunner.class)
public class SendLocationServiceTest {

    private static final String URL = "/mobileHandle/users/locus.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Builds a fix from the given coordinates, address and error code, where 0 marks a successful
     * fix.
     */
    private static AMapLocation at(double longitude, double latitude, String address, int error) {
        AMapLocation location = new AMapLocation("lbs");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAddress(address);
        location.setErrorCode(error);
        return location;
    }

    @Test
    public void aPositionIsPostedToTheTrackAndAFailedFixIsNot() throws Exception {
        backend.server.answer(URL, null, read("project", "ok_empty_data"));
        ServiceController<SendLocationService> controller = Robolectric.buildService(SendLocationService.class,
                new Intent(RuntimeEnvironment.getApplication(), SendLocationService.class)).create().startCommand(0, 1);
        SendLocationService service = controller.get();
        try {
            service.onLocationChanged(at(120.5, 30.25, "杭州市西湖区", 12));
            service.onLocationChanged(null);
            // A fixed pause gives any request the two bad fixes might cause time to reach the
            // server before the test asserts that none arrived.
            Thread.sleep(300);
            assertNull(backend.server.lastRequest(URL));

            service.onLocationChanged(at(120.5, 30.25, "杭州市西湖区", 0));
            BackendRule.idleUntil(() -> backend.server.lastRequest(URL) != null);
            BackendServer.Received sent = backend.server.lastRequest(URL);
            // The action is sent as Action, with a capital A, in the query, while the position
            // fields are in the posted form. The doubles keep their plain text, 120.5 and 30.25.
            assertEquals("add", sent.param("Action"));
            assertEquals("120.5", sent.form.get("longitude"));
            assertEquals("30.25", sent.form.get("latitude"));
            assertEquals("杭州市西湖区", sent.form.get("address"));
        } finally {
            // Destroying the service in finally stops it even when an assertion fails.
            controller.destroy();
        }
    }
}
