/*
 * Shows a map and, when opened for a project, places one marker at that project's stored position.
 * onCreate sets up the MapView and, only for intentType 1, starts the project request. onSuccess
 * builds the display name from three optional fields and parses the coordinates. It then either
 * shows the name with a no-location note, or adds the marker and moves the camera. The activity
 * forwards its lifecycle calls to the MapView so the map keeps in step with the screen.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 地图: an AMap (2D) map. The list screens open it without extras, just to show the map. The
 * project details screens pass "intentType" 1 and "projectId" (int): the project is then loaded as
 * the project details screen loads it, GET /mobileHandle/myproject/myprojectdetail.ashx?version=2
 * &projectId=P, and a marker is put at its location (data.x is the longitude, data.y the latitude)
 * named by propertyName + floorCode + roomCode, which also shows under the map. Nothing is handed
 * back.
 */
public class InstalledMapActivity extends BaseActivity {

    private MapView mMapView;
    private AMap aMap;
    private TextView mInfoTx;
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mInfoTx = (TextView) findViewById(R.id.installed_map_info_tx);
        mMapView = (MapView) findViewById(R.id.installed_map);
        // The MapView needs its own onCreate with the saved state before getMap is used; the other
        // forwarded lifecycle calls pair with it.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        // Any other intentType, including a missing one (default 0), leaves the bare map with no
        // request made.
        if (getIntent().getIntExtra("intentType", 0) == 1) {
            projectId = getIntent().getIntExtra("projectId", 0);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId, 357, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code != 357) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        if (data == null) {
            return;
        }
        // A missing part counts as an empty string, e.g. propertyName "A", no floorCode and
        // roomCode "101" give "A101".
        String name = nonNull(data.getString("propertyName")) + nonNull(data.getString("floorCode"))
                + nonNull(data.getString("roomCode"));
        String x = data.getString("x");
        String y = data.getString("y");
        mInfoTx.setVisibility(View.VISIBLE);
        // A missing or empty coordinate gives the same note as an unparseable one below, and no
        // marker is added.
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
            mInfoTx.setText(name + "\n暂无位置信息");
            return;
        }
        double longitude, latitude;
        try {
            longitude = Double.parseDouble(x);
            latitude = Double.parseDouble(y);
        } catch (NumberFormatException e) {
            mInfoTx.setText(name + "\n暂无位置信息");
            return;
        }
        // Longitude is shown first, then latitude, each formatted by Utils.df and separated by a
        // tab.
        mInfoTx.setText(name + "\n" + Utils.df.format(longitude) + "\t" + Utils.df.format(latitude));
        if (aMap != null) {
            // LatLng takes latitude first, so y goes in first here even though x is parsed first.
            LatLng latLng = new LatLng(latitude, longitude);
            aMap.addMarker(new MarkerOptions().position(latLng).title(name));
            // Centres on the marker at zoom level 15; moveCamera jumps there without animation.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    /**
     * Keeps absent fields out of the name, since concatenating a null String would insert the text
     * "null".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Supplies the layout that the findViewById calls in onCreate look up.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_decoration_installedmap_activity);
    }

    @Override
    protected String setTitleString() {
        return "地图";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
