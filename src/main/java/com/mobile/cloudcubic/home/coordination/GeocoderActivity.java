package com.mobile.cloudcubic.home.coordination;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * 位置详情: where a sign-in or sign-out was made.
 * <p>
 * Intent: the Bundle extra "data" with "num", "addressId" (the address), "longitude" and
 * "latitude" (text). Shows the address and the coordinates; without an address, the platform's
 * Geocoder is asked, off the main thread, for the address of the coordinates.
 */
public class GeocoderActivity extends BaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_geocoder_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        if (data == null) {
            data = new Bundle();
        }
        String address = data.getString("addressId");
        final String longitude = data.getString("longitude", "");
        final String latitude = data.getString("latitude", "");
        if (TextUtils.isEmpty(address)) {
            // The lookup may go over the network, so it runs off the main thread and shows its answer when it comes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> found = new Geocoder(GeocoderActivity.this, Locale.CHINA).getFromLocation(
                                Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                        if (found != null && !found.isEmpty()) {
                            final String line = found.get(0).getAddressLine(0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((TextView) findViewById(R.id.address_tx)).setText(TextUtils.isEmpty(line) ? "未知地址" : line);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // No coordinates or no geocoder: the address stays unknown.
                    }
                }
            }).start();
        }
        ((TextView) findViewById(R.id.address_tx)).setText(TextUtils.isEmpty(address) ? "未知地址" : address);
        ((TextView) findViewById(R.id.position_tx)).setText("经度：" + longitude + "\n纬度：" + latitude);
    }

    @Override
    protected String setTitleString() {
        return "位置详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
