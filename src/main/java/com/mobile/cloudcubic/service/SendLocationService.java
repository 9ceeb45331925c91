/*
 * Runs an AMap location client inside a started service and posts each successful fix to the back
 * end. onCreate builds the client with a repeating high-accuracy option, onStartCommand starts it,
 * and each fix arrives in onLocationChanged, which sends a POST through HttpClientManager.
 * onDestroy stops and releases the client. Replies from the server only reach the log.
 */
package com.mobile.cloudcubic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;

import java.util.HashMap;
import java.util.Map;

/**
 * Background position reporting ("track"). Runs while the user's location setting is on
 * ("Cloudcubic_Location"/"location_state" = "true"; the settings screens start and stop it):
 * every {@link #INTERVAL} it takes a position and posts longitude, latitude and address to the
 * track list of the signed-in user.
 */
public class SendLocationService extends Service implements AMapLocationListener, HttpManagerIn {

    /** Time between two reported positions. */
    public static final long INTERVAL = 5 * 60 * 1000;
    static final String URL = "/mobileHandle/users/locus.ashx?Action=add";
    static final int CODE_SEND = 732;

    /**
     * Null when construction failed; every use checks for that, so the service stays up but
     * reports nothing.
     */
    private AMapLocationClient mLocationClient;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception while the client is being built leaves mLocationClient null, so the rest
        // of onCreate still completes.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Repeating mode, with setInterval spacing the fixes INTERVAL apart: 5*60*1000 =
            // 300000 ms.
            option.setOnceLocation(false);
            option.setInterval(INTERVAL);
            // Without this, getAddress on a fix would not be filled in.
            option.setNeedAddress(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(this);
        } catch (Exception e) {
            Log.e("SendLocation", "location client unavailable", e);
            mLocationClient = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mLocationClient != null) {
            // Runs on every start command, and repeated starts reuse the same client. The intent
            // is never read, so the null intent that START_STICKY can bring after a restart makes
            // no difference.
            mLocationClient.startLocation();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix or a non-zero error code sends nothing, which leaves a gap in the track
        // rather than a bogus position.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Coordinates are sent as the decimal text of the double values; for example, 113.2644
        // becomes "113.2644".
        params.put("longitude", "" + aMapLocation.getLongitude());
        params.put("latitude", "" + aMapLocation.getLatitude());
        // A null address is sent as an empty string.
        params.put("address", aMapLocation.getAddress() == null ? "" : aMapLocation.getAddress());
        HttpClientManager.getInstance().volleyStringRequest_POST(URL, CODE_SEND, params, this);
    }

    @Override
    public void onDestroy() {
        // The client is stopped and destroyed, then set to null, so a later start command finds it
        // null and skips it.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(String result, int code) {
        Log.i("SendLocation", "sent: " + result);
    }

    @Override
    public void onFailure(Object obj, int code) {
        Log.e("SendLocation", "not sent: " + obj);
    }
}
