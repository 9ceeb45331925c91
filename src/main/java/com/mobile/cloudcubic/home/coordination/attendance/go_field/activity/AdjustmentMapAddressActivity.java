/*
 * onCreate copies the place and the isLocation flag from the extras, then sets the screen up as
 * editable or read-only. onIntentClick is the only path that returns data, and only in the
 * editable mode. The coordinates passed in are handed back unchanged; only the address text can
 * differ. onSuccess and onFailure are empty because the screen sends no request.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 地址调整: corrects the address a field sign-in is made at.
 * <p>
 * Intent: "inputAddress" (the address found), "mAdjustRange" (how far, in metres, the place may
 * be moved), "isLocation" (1 when the company allows the address to be adjusted), "latitude" and
 * "longitude" (the place found).
 * <p>
 * With adjustment allowed, the address can be rewritten; "确定" hands back the place (latitude,
 * longitude) and the address with result code 339. An empty address is refused. Without it, the
 * address is shown and cannot be changed.
 */
public class AdjustmentMapAddressActivity extends BaseActivity {

    private EditText addressEdit;
    /**
     * Kept only to be handed back with the new address; nothing here changes them.
     */
    private double latitude;
    private double longitude;
    /**
     * 1 is the only value that allows editing; it reads 0 when the extra is missing.
     */
    private int isLocation;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_adjustmentmapaddress_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        isLocation = getIntent().getIntExtra("isLocation", 0);
        // Used only in the hint text; nothing here measures a distance against it.
        int range = getIntent().getIntExtra("mAdjustRange", 0);
        addressEdit = (EditText) findViewById(R.id.name_edit);
        addressEdit.setText(getIntent().getStringExtra("inputAddress"));
        TextView hintTx = (TextView) findViewById(R.id.hint_tx);
        ((TextView) findViewById(R.id.position_tx)).setText("经度：" + longitude + "  纬度：" + latitude);
        if (isLocation == 1) {
            hintTx.setText("可在当前位置" + range + "米范围内调整签到地址");
            setOperationContent("确定");
        } else {
            hintTx.setText("未开启签到地址调整");
            // The read-only mode also sets no operation text, and onIntentClick returns at once.
            addressEdit.setEnabled(false);
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // A tap in the read-only mode returns nothing.
        if (isLocation != 1) {
            return;
        }
        // Trimmed, so an address of only spaces counts as empty and is refused.
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShortToast(this, "签到地址不能为空");
            return;
        }
        Intent data = new Intent();
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        data.putExtra("address", address);
        // The caller must check for this result code. Back finishes with no result set, so the
        // caller gets RESULT_CANCELED and keeps its address.
        setResult(339, data);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "地址调整";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
