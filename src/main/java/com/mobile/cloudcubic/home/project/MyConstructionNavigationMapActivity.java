/*
 * Shows one construction site from the launching intent's extras: its name, client and phone as
 * text, and one marker on an AMap 2D map centred at zoom 15. onCreate parses the coordinates once
 * into fields, and the navigation click reuses them to build a geo: URI for any map app. The
 * MapView needs every lifecycle call forwarded: onCreate with the saved state before getMap, then
 * onResume, onPause, onSaveInstanceState and onDestroy. The BaseActivity request callbacks stay
 * empty because the screen makes no requests.
 */
package com.mobile.cloudcubic.home.project;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 工地导航: a site of "my construction sites" on the map, with its project, client and phone;
 * "导航" hands the site's place to a map app on the device, the phone number dials the client.
 * <p>
 * Extras: "projectName", "clientName", "PT_mobile", "Latitude" and "Longitude" (as text) and
 * "projectId". Nothing is loaded from the back end.
 */
public class MyConstructionNavigationMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    /**
     * Parsed from the "Latitude" text extra. It is 0 when the extra is missing or not a number,
     * and the marker and the geo URI then use 0.
     */
    private double latitude;
    private double longitude;
    private String projectName;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectName = getIntent().getStringExtra("projectName");
        mobile = getIntent().getStringExtra("PT_mobile");
        // The coordinates arrive as strings, so parse turns each one into a double with 0 as the
        // fallback.
        latitude = parse(getIntent().getStringExtra("Latitude"));
        longitude = parse(getIntent().getStringExtra("Longitude"));

        ((TextView) findViewById(R.id.project_name_tx)).setText(projectName);
        ((TextView) findViewById(R.id.client_tx)).setText(getIntent().getStringExtra("clientName"));
        TextView mobileTx = (TextView) findViewById(R.id.mobile_tx);
        mobileTx.setText(mobile);
        mobileTx.setOnClickListener(this);
        findViewById(R.id.navigation_tx).setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        // The saved state must reach the MapView before getMap is called and before the map is
        // drawn.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        // When getMap returns null, the texts and click handlers are still set up, but no marker
        // or camera move happens.
        if (aMap != null) {
            LatLng site = new LatLng(latitude, longitude);
            aMap.addMarker(new MarkerOptions().position(site).title(projectName));
            // The camera centres on the site at zoom level 15, with no animation.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(site, 15));
        }
    }

    /**
     * Turns an extra into a coordinate and never throws. For example, " 22.54 " is trimmed to
     * 22.54, while null, "" or "abc" all give 0.
     */
    private static double parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_tx:
                // An empty name is used instead of null, so the label in the query never reads
                // "null".
                String name = projectName == null ? "" : projectName;
                // With latitude 22.5, longitude 113.9 and name "A B", this gives
                // "geo:22.5,113.9?q=22.5,113.9(A%20B)". Uri.encode escapes the name so spaces and
                // brackets cannot break the query.
                Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")");
                try {
                    // Any installed app that handles geo: URIs may open. If none exists,
                    // ActivityNotFoundException is caught and a toast is shown instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShortCenterToast(this, "未安装地图应用");
                }
                break;
            case R.id.mobile_tx:
                // ACTION_DIAL only fills in the dialer and needs no call permission. An empty or
                // missing number makes the tap do nothing.
                if (!TextUtils.isEmpty(mobile)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call reaches the MapView after the activity's own super call.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView adds its state to the same bundle, and onCreate later gives that bundle back
        // to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that holds project_name_tx, client_tx, mobile_tx, navigation_tx and
        // the map view looked up in onCreate.
        setContentView(R.layout.home_project_myconstructionnavigationmap_activity);
    }

    @Override
    protected String setTitleString() {
        return "工地导航";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * No request is ever sent from this screen, so both result callbacks are left empty.
     */
    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
