/*
 * Asks the AMap client for one high-accuracy fix and, from its callback, stores the result in the
 * base preferences through SharePreferencesUtils for later readers. getLocation only starts the
 * request and returns at once. The values appear when the callback runs, and the client is
 * destroyed after that first answer.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

/**
 * Takes one location fix and keeps it for the screens that send where they were made: the
 * coordinates under "latitude,longitude" (written longitude first, as the home screen writes
 * them) and the address under "permission_params_locationaddress". A failed fix clears the
 * address.
 */
public class LocationManager {
    /**
     * The activity both builds the client and is the context that the preferences are written
     * through.
     */
    private Activity mContext;

    public LocationManager(Activity context) {
        this.mContext = context;
    }

    public void getLocation() throws Exception {
        final AMapLocationClient client = new AMapLocationClient(mContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix only, so the listener fires once, and destroying the client in it ends the
        // request.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null) {
                    // A null result changes nothing that is stored.
                    return;
                }
                if (location.getErrorCode() == 0) {
                    SharePreferencesUtils.setBasePreferencesStr(mContext, "permission_params_locationaddress", location.getAddress());
                    // For example, latitude 39.9 and longitude 116.4 are stored as "116.4,39.9".
                    SharePreferencesUtils.setBasePreferencesStr(mContext, "latitude,longitude",
                            location.getLongitude() + "," + location.getLatitude());
                } else {
                    // Only the address is cleared on an error; coordinates from an earlier fix
                    // stay.
                    SharePreferencesUtils.setBasePreferencesStr(mContext, "permission_params_locationaddress", "");
                }
                client.onDestroy();
            }
        });
        client.startLocation();
    }
}
