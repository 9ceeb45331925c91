/*
 * Reads the Bundle in onCreate, then gets a fix in two steps: startLocation takes the newest
 * cached fix of the enabled providers and registers this activity for updates, and each later
 * onLocationChanged replaces location and redraws through showLocation. The operation button runs
 * onIntentClick, which branches on num. With num 3 it completes the chat callback held in Utils;
 * otherwise it checks the distance and posts a sign-in whose reply arrives in onSuccess or
 * onFailure. The flags location, listening, sending and delivered are shared across these methods:
 * location gates both actions, sending allows one pending post, and listening and delivered tell
 * onDestroy what to undo.
 */
package com.mobile.cloudcubic.home.coordination;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * 地图定位: finds where the phone is (the platform's location service, asking for the location
 * permission when missing) and either signs in there or hands the place to a chat.
 * <p>
 * Intent: the Bundle extra "data" with "num" (3: pick a place for the chat's location message;
 * otherwise sign in), "id" (the project signed in at, 0 for none), and for a sign-in also
 * "latitude", "longitude" and "salaryRange" (the sign-in place and the allowed distance in metres;
 * no check when either is 0), "companyName" (shown when given), "isAddMac"; the extra "wifiMac" (the
 * company's Wi-Fi MACs) is passed by the home screen and changes nothing here.
 * <p>
 * Sign-in ("签到"): with a location fix, POST /mobileHandle/myproject/mysinginnew.ashx?action=sign
 * &amp;type=add with projectid, latitude, longitude, address (the coordinates), distance, memo (the
 * remark, "签到" when empty), fromPhone and currentTime. Status 200 shows msg, sends the "signlist"
 * broadcast and closes; any other status shows msg in a dialog. Out of range, nothing is sent.
 * <p>
 * Chat location ("发送", num 3): hands a LocationMessage (latitude, longitude, the coordinates as
 * poi) to the RongIM.LocationProvider.LocationCallback kept in Utils.getLastLocationCallback() and
 * closes; leaving without it tells the callback onFailure.
 */
public class SignAMapProjecCustActivity extends BaseActivity implements LocationListener {

    /**
     * Request code of the permission dialog; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private static final int REQUEST_LOCATION = 0x1c3;

    /**
     * Only 3 selects the chat-location mode; any other value, including the 0 read when the extra
     * is missing, means a sign-in.
     */
    private int num;
    private int projectId;
    /**
     * The sign-in place. When both are 0 (also the value read when missing), distance() returns
     * -1, so there is no range check and no distance line.
     */
    private double targetLatitude, targetLongitude;
    /**
     * Allowed distance in metres; 0 or less turns the range check in onIntentClick off.
     */
    private int salaryRange;
    /**
     * The newest fix. It is null until startLocation or onLocationChanged sets it, and while it is
     * null onIntentClick only shows a toast.
     */
    private Location location;
    /**
     * Set once a provider has been given requestLocationUpdates; onDestroy removes updates only
     * when this is set.
     */
    private boolean listening;
    /**
     * True from the POST until onSuccess or onFailure, so repeated taps on 签到 send a single
     * request.
     */
    private boolean sending;
    /**
     * Set when the chat callback got onSuccess, so onDestroy does not also report onFailure for
     * the same pick.
     */
    private boolean delivered;

    private TextView locationTx, distanceTx;
    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        // A missing extra becomes an empty Bundle, so every read below gives 0 or null and the
        // screen opens as a sign-in with no project and no target.
        if (data == null) {
            data = new Bundle();
        }
        num = data.getInt("num");
        projectId = data.getInt("id");
        targetLatitude = data.getDouble("latitude");
        targetLongitude = data.getDouble("longitude");
        salaryRange = data.getInt("salaryRange");
        String companyName = data.getString("companyName");

        TextView companyTx = (TextView) findViewById(R.id.signmap_company_tx);
        locationTx = (TextView) findViewById(R.id.signmap_location_tx);
        distanceTx = (TextView) findViewById(R.id.signmap_distance_tx);
        remarkEdit = (EditText) findViewById(R.id.signmap_remark_edit);
        if (!TextUtils.isEmpty(companyName)) {
            companyTx.setText(companyName);
            companyTx.setVisibility(View.VISIBLE);
        }
        // Chat mode hides the remark because only the coordinates are sent to the chat.
        if (num == 3) {
            setTitleContent("位置");
            setOperationContent("发送");
            remarkEdit.setVisibility(View.GONE);
        } else {
            setOperationContent("签到");
        }
        locationTx.setText("正在定位...");
        // With either permission already granted, locating starts at once; otherwise it starts in
        // onRequestPermissionsResult after the user answers.
        if (hasLocationPermission()) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        // Coarse alone is enough; fine location is not required.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) {
            return;
        }
        // Rechecks the permissions instead of reading grantResults, so granting just one of the
        // two still starts locating.
        if (hasLocationPermission()) {
            startLocation();
        } else {
            locationTx.setText("没有定位权限，无法获取位置");
        }
    }

    /** Takes the last known fix of any provider at once, then listens for new ones. */
    @SuppressWarnings("MissingPermission")
    private void startLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            locationTx.setText("无法获取位置");
            return;
        }
        try {
            // Keeps the newest cached fix by getTime(): a gps fix at 10:00 and a network fix at
            // 10:05 leave the network one.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            // A cached fix is shown at once, so the user need not wait for the first update.
            if (location != null) {
                showLocation();
            }
            for (String provider : manager.getProviders(true)) {
                // Asks for updates every 2000 ms with no minimum distance from every enabled
                // provider; each update replaces location.
                manager.requestLocationUpdates(provider, 2000, 0, this);
                listening = true;
            }
            // Only when no provider is enabled and nothing was cached; a cached fix stays on
            // screen even with no provider listening.
            if (!listening && location == null) {
                locationTx.setText("定位服务未开启，无法获取位置");
            }
        } catch (SecurityException e) {
            locationTx.setText("没有定位权限，无法获取位置");
        }
    }

    private String address() {
        // Locale.US keeps a dot as the decimal mark whatever the phone's language, giving six
        // decimals such as 31.230400,121.473700. The same string is sent as address and as the
        // chat poi.
        return String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
    }

    /** Metres to the sign-in place, or -1 when there is no place to check against. */
    private float distance() {
        // Both target coordinates being 0 counts as no target, so a place exactly at 0,0 is also
        // treated as none.
        if (location == null || (targetLatitude == 0 && targetLongitude == 0)) {
            return -1;
        }
        float[] result = new float[1];
        // distanceBetween writes the metres into result[0]; a one-element array asks for the
        // distance only.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), targetLatitude, targetLongitude, result);
        return result[0];
    }

    private void showLocation() {
        locationTx.setText("当前位置：" + address());
        float distance = distance();
        // Only a sign-in with a target shows the distance, rounded to whole metres: 152.6 shows
        // 153米.
        if (num != 3 && distance >= 0) {
            distanceTx.setText("距签到地点" + Math.round(distance) + "米");
            distanceTx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Null fixes are ignored, so the last good location stays.
        if (newLocation != null) {
            location = newLocation;
            showLocation();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onIntentClick(View view) {
        // Both modes need a fix; without one the tap only shows a toast.
        if (location == null) {
            ToastUtils.showShortCenterToast(this, "正在定位，请稍后");
            return;
        }
        if (num == 3) {
            // The callback is kept in Utils as an Object. A missing or other-typed value is
            // skipped, yet the screen still closes.
            Object callback = Utils.getLastLocationCallback();
            if (callback instanceof RongIM.LocationProvider.LocationCallback) {
                ((RongIM.LocationProvider.LocationCallback) callback).onSuccess(
                        LocationMessage.obtain(location.getLatitude(), location.getLongitude(), address(), null));
            }
            // Cleared so neither a later tap nor onDestroy calls the same callback again.
            Utils.setLastLocationCallback(null);
            // Must be set before finish() so that onDestroy sees it and skips onFailure.
            delivered = true;
            finish();
            return;
        }
        // Checked only after the chat branch, because chat mode sends no request.
        if (sending) {
            return;
        }
        float distance = distance();
        // With salaryRange 300 and distance 412.4 the sign-in is refused, showing 412米. A distance
        // of -1 (no target) never exceeds the range, so the check passes.
        if (salaryRange > 0 && distance > salaryRange) {
            DialogBox.alert(this, "当前位置不在签到范围内（距签到地点" + Math.round(distance) + "米）");
            return;
        }
        String memo = remarkEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("projectid", projectId + "");
        params.put("latitude", location.getLatitude() + "");
        params.put("longitude", location.getLongitude() + "");
        params.put("address", address());
        // The -1 of no target is sent as 0.
        params.put("distance", (distance < 0 ? 0 : distance) + "");
        // An empty or all-blank remark is sent as 签到.
        params.put("memo", TextUtils.isEmpty(memo) ? "签到" : memo);
        params.put("fromPhone", Build.BRAND + Build.MODEL);
        params.put("currentTime", System.currentTimeMillis() + "");
        // Set before the request, so taps while waiting return at the sending check.
        sending = true;
        setLoadingDiaLog(true);
        // The request code passed here comes back in onSuccess, which ignores replies with any
        // other code.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign&type=add", 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Cleared for every reply, including ones with another code, so a finished request allows
        // another tap.
        sending = false;
        if (code != 20872) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            ToastUtils.showShortCenterToast(this, TextUtils.isEmpty(json.getString("msg")) ? "签到成功" : json.getString("msg"));
            // The broadcast makes SignListActivity reload its first page before this screen
            // closes.
            BRConstants.sendBroadcastActivity(this, new String[]{"signlist"});
            finish();
        } else {
            // A non-200 status keeps the screen open, so the user can try again.
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failed request also clears the flag, so 签到 can be tapped again.
        sending = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed only if they were requested.
        if (listening) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(this);
            }
            listening = false;
        }
        // Reports onFailure only on a real exit (isFinishing) in chat mode when no place was
        // delivered. The callback is then cleared, so it is reported once.
        if (num == 3 && !delivered && isFinishing()) {
            Object callback = Utils.getLastLocationCallback();
            if (callback instanceof RongIM.LocationProvider.LocationCallback) {
                ((RongIM.LocationProvider.LocationCallback) callback).onFailure("未选择位置");
            }
            Utils.setLastLocationCallback(null);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_signamapprojeccust_activity);
    }

    @Override
    protected String setTitleString() {
        return "签到";
    }

    @Override
    protected void onBackClick(View view) {
        // Back only finishes the screen; in chat mode onDestroy then reports onFailure to the
        // chat.
        finish();
    }
}
