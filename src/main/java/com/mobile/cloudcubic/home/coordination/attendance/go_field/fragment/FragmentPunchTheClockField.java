/*
 * onCreate wires everything in order: it reads the arguments, builds the views and adapter,
 * registers the receiver, then calls locate() and load(). onLocationChanged fills latitude,
 * longitude and address, copies the coordinates into the static fields of
 * FieldPunchTheClockStatisticsActivity, and signIn and signOut read them to build their intents.
 * load() asks for the open visits, and onSuccess refills mList. The adapter calls back into
 * refresh(position) to sign out a listed visit. onDestroyView unregisters the receiver and stops
 * the updates that onCreate started.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignOutActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.PunchTheClockFieldAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 外勤签到 (the sign-in tab of FieldPunchTheClockStatisticsActivity): where the phone is, the
 * button that signs in a field visit there (FieldSignActivity), and the visits signed in and not
 * yet left, each with "签退" (FieldSignOutActivity).
 * <p>
 * Arguments: isProject (the project signed in for, 0 for none), projectName.
 * <p>
 * Loads GET /mobileHandle/myproject/Fieldcheckin.ashx?action=signinglist&amp;projectid=isProject;
 * data.rows: SignID, _SigninDate, SigninAdress, SigninPhone, SigninCode, ClientName,
 * SigninLatitude, SigninLongitude and Remark (labels: flowNameStr, color, fontColor), as the
 * statistics give a sign-in. Reloads on the "SignRefresh" broadcast (sent after a sign-in or
 * sign-out); the "SignOut" broadcast of the statistics' records (signId, time, SigninLatitude,
 * SigninLongitude) opens the sign-out of that visit.
 * <p>
 * The place comes from the platform's location service (last known fix, then updates while
 * shown), and its address from the Geocoder, else the coordinates.
 */
public class FragmentPunchTheClockField extends NoBarBaseFragment implements PunchTheClockFieldAdapter.SignOnclick, LocationListener {

    /**
     * Shared with the adapter; onSuccess clears and refills it, then notifies.
     */
    private final List<SignRecord> mList = new ArrayList<>();
    private PunchTheClockFieldAdapter mAdapter;
    private TextView timeTx;
    private TextView addressTx;
    private TextView emptyTx;
    /**
     * The project from the arguments, 0 when missing; it is sent as projectid and passed on to the
     * sign-in.
     */
    private int isProject;
    private String projectName;
    private double latitude;
    private double longitude;
    /**
     * Empty until the first fix, and signIn refuses while it is empty.
     */
    private String address = "";
    /**
     * Kept so that onDestroyView can remove the updates; it is set even when locate() stops for
     * lack of permission.
     */
    private LocationManager locationManager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions arrive through the one receiver; the filter below lists exactly these
            // two.
            if ("SignRefresh".equals(intent.getAction())) {
                load();
            } else if ("SignOut".equals(intent.getAction())) {
                // Missing extras read as 0 or null, and the sign-out opens with them as they are.
                signOut(intent.getIntExtra("signId", 0), intent.getStringExtra("time"),
                        intent.getDoubleExtra("SigninLatitude", 0), intent.getDoubleExtra("SigninLongitude", 0));
            }
        }
    };

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            isProject = getArguments().getInt("isProject");
            projectName = getArguments().getString("projectName");
        }
        View view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fragmentpunchtheclockfield_fragment, container, false);
        timeTx = (TextView) view.findViewById(R.id.current_time_tx);
        addressTx = (TextView) view.findViewById(R.id.current_address_tx);
        emptyTx = (TextView) view.findViewById(R.id.nocontent_text);
        // Set once when the view is built and never updated; the sign-in itself stamps the time of
        // the tap.
        timeTx.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        view.findViewById(R.id.the_outer_ring_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        ListViewScroll list = (ListViewScroll) view.findViewById(R.id.sign_list);
        mAdapter = new PunchTheClockFieldAdapter(getActivity(), mList);
        mAdapter.setSignOnClick(this);
        list.setAdapter(mAdapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SignRefresh");
        filter.addAction("SignOut");
        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        BRConstants.registerReceiver(getActivity(), receiver, filter);
        // Locating and loading are independent: the list of open visits does not need a place.
        locate();
        load();
        return view;
    }

    /**
     * Every reply reaches onSuccess, which does not look at the code because this is the
     * fragment's only request.
     */
    private void load() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=signinglist&projectid=" + isProject, 355, this);
    }

    private boolean mayLocate() {
        // Coarse alone is enough; fine location is not required.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    private void locate() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // No permission is requested here. Without it, the text keeps the missing-permission
        // message and address stays empty, so signIn refuses.
        if (locationManager == null || !mayLocate()) {
            addressTx.setText("未获得定位权限");
            return;
        }
        Location best = null;
        // Keeps the newest cached fix of the enabled providers, compared by getTime().
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            // Goes through the same path as a live update, so a cached fix also fills the address
            // and the static coordinates.
            onLocationChanged(best);
        } else {
            addressTx.setText("正在定位...");
        }
        for (String provider : locationManager.getProviders(true)) {
            // Updates come every 10000 ms, and only after at least 10 m of movement, from every
            // enabled provider.
            locationManager.requestLocationUpdates(provider, 10000, 10, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Copied into the statics of FieldPunchTheClockStatisticsActivity, so code there reads the
        // latest fix without this fragment.
        FieldPunchTheClockStatisticsActivity.latitude = latitude;
        FieldPunchTheClockStatisticsActivity.longitude = longitude;
        // The coordinates are the fallback, such as 31.2304,121.4737, and are replaced by the
        // first address line when the Geocoder returns one.
        address = latitude + "," + longitude;
        try {
            // One result is enough, and only its first address line is used.
            List<Address> found = new Geocoder(getActivity(), Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty() && !TextUtils.isEmpty(found.get(0).getAddressLine(0))) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // No geocoder: the coordinates stand for the address.
        }
        addressTx.setText(address);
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

    /** Opens the sign-in at the current place and time. */
    private void signIn() {
        // address is set on every fix, so empty means there has been no fix yet.
        if (TextUtils.isEmpty(address)) {
            DialogBox.alert(getActivity(), "正在定位，请稍后再签到");
            return;
        }
        Intent intent = new Intent(getActivity(), FieldSignActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        // The sign-in time is the tap time in milliseconds, not the minute shown in timeTx.
        intent.putExtra("time", System.currentTimeMillis());
        intent.putExtra("isProject", isProject);
        intent.putExtra("projectName", projectName);
        startActivity(intent);
    }

    /** Opens the sign-out of a visit, at the current place. */
    private void signOut(int signId, String time, double signinLatitude, double signinLongitude) {
        Intent intent = new Intent(getActivity(), FieldSignOutActivity.class);
        intent.putExtra("signId", signId);
        intent.putExtra("time", time);
        intent.putExtra("SigninLatitude", signinLatitude);
        intent.putExtra("SigninLongitude", signinLongitude);
        // The current place goes along with the visit's own sign-in coordinates, so the sign-out
        // screen has both.
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        startActivity(intent);
    }

    @Override
    public void refresh(int position) {
        // The adapter's position indexes mList directly, so the two must stay in step; this is the
        // adapter's sign-out tap.
        SignRecord record = mList.get(position);
        signOut(record.id, record.signDate, record.latitude, record.longitude);
    }

    /**
     * These two taps have no action here.
     */
    @Override
    public void findDetails(int position) {
    }

    @Override
    public void carsh(int position) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A failed status keeps the previous list on screen.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), json.getString("msg"));
            return;
        }
        // Cleared before refilling, so a reload after a broadcast does not duplicate visits.
        mList.clear();
        JSONObject data = json.getJSONObject("data");
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                SignRecord record = new SignRecord();
                record.id = row.getIntValue("SignID");
                record.signDate = row.getString("_SigninDate");
                record.signAddress = row.getString("SigninAdress");
                // Phone and code are shown together as phone(code).
                record.signStateStr = row.getString("SigninPhone") + "(" + row.getString("SigninCode") + ")";
                record.userName = row.getString("ClientName");
                record.latitude = row.getDoubleValue("SigninLatitude");
                record.longitude = row.getDoubleValue("SigninLongitude");
                // Remark is an array of labels, not text, each one becoming a coloured
                // FlowLayoutEntity on the record.
                JSONArray labels = row.getJSONArray("Remark");
                if (labels != null) {
                    for (int j = 0; j < labels.size(); j++) {
                        JSONObject label = labels.getJSONObject(j);
                        FlowLayoutEntity entity = new FlowLayoutEntity();
                        entity.lable = label.getString("flowNameStr");
                        entity.backColor = label.getString("color");
                        entity.textColor = label.getString("fontColor");
                        record.lables.add(entity);
                    }
                }
                mList.add(record);
            }
        }
        // The empty text shows only when no visit is open.
        emptyTx.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(getActivity(), obj);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            // Not registered.
        }
        if (locationManager != null) {
            // Stops the updates that locate() requested, so no fix arrives after the view is gone.
            locationManager.removeUpdates(this);
        }
    }
}
