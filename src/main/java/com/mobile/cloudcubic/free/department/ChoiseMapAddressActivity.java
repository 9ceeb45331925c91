/*
 * Wires the AMap MapView into the activity lifecycle and keeps one picked point. Each map tap goes
 * to onMapClick, which stores the point through setPoint and moves a single marker and the camera
 * there; the title bar's 确定 then reads the stored point and the address field and returns them.
 * The MapView must get onCreate, onResume, onPause, onSaveInstanceState and onDestroy in step with
 * the activity, which the overrides below pass on.
 */
package com.mobile.cloudcubic.free.department;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 选择地址: picks a place on an AMap (2D) map. The caller passes the address typed so far as
 * "inputAddress", which fills the address field; a tap on the map puts the marker there and
 * shows its coordinates. "确定" in the title bar hands back, with result 339, "latitude",
 * "longitude" (0 when the map was not tapped) and "address" (the field's text, required).
 */
public class ChoiseMapAddressActivity extends BaseActivity implements AMap.OnMapClickListener {

    /**
     * Passed to setResult instead of RESULT_OK, so callers must check for 339.
     */
    public static final int RESULT_ADDRESS = 339;

    private MapView mMapView;
    private AMap aMap;
    private Marker mMarker;
    private EditText mAddressEdit;
    private TextView mPointTx;
    /**
     * Both stay 0.0 until the first tap, so a result sent without a tap carries 0,0.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("确定");
        mAddressEdit = (EditText) findViewById(R.id.input_details_address_edit);
        mPointTx = (TextView) findViewById(R.id.tv_address);
        String input = getIntent().getStringExtra("inputAddress");
        if (!TextUtils.isEmpty(input)) {
            mAddressEdit.setText(input);
            // Puts the cursor after the prefilled text.
            mAddressEdit.setSelection(input.length());
        }
        mMapView = (MapView) findViewById(R.id.amap_locentri);
        // The MapView needs its own onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // When getMap gives null, no tap listener is set and the point stays at 0,0.
        if (aMap != null) {
            aMap.setOnMapClickListener(this);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        setPoint(latLng.latitude, latLng.longitude);
        if (aMap != null) {
            // Removes the previous marker so the map shows one marker at most.
            if (mMarker != null) {
                mMarker.remove();
            }
            mMarker = aMap.addMarker(new MarkerOptions().position(latLng));
            // changeLatLng re-centres on the tapped point without changing the zoom.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    /** Keeps the picked point and shows it under the map. */
    void setPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Longitude is printed first, six decimals each: a tap at latitude 30.5, longitude 114.3
        // shows 经度 114.300000，纬度 30.500000.
        mPointTx.setText(String.format("经度 %.6f，纬度 %.6f", longitude, latitude));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_choisemapaddress_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择地址";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * 确定: hands back the point and the address.
     */
    @Override
    protected void onIntentClick(View view) {
        // The address is trimmed, so a field holding only spaces counts as empty and stops the
        // return with a toast.
        String address = mAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShortCenterToast(this, "请输入详细地址");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        // finish comes right after setResult so the caller receives the result as this screen
        // closes.
        setResult(RESULT_ADDRESS, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override forwards to the MapView after the activity's own call, keeping
        // the map in step with the screen.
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

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
