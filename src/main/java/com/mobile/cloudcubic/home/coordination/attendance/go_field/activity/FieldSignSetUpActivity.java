/*
 * Shows and edits the field sign-in settings: on create it loads them from the server (request
 * code 357) and fills in three switches, the location rule text and the adjust distance text. The
 * fields isPicture, isVisit, isLocation and locationCount hold the current values, and the save
 * request (code 20872) sends all of them plus the distance as query parameters. isEdit records
 * which settings the user changed, and the back button or back key uses it to decide whether to
 * close at once or first offer to save. The location rule is picked in FieldSignSetUpCheckActivity
 * (request 4662, result 5411), and the distance is picked in a single-choice dialog over mMetre.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;

/**
 * 功能描述:外勤签到设置页面
 */
public class FieldSignSetUpActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Row that holds the adjust distance; it is shown only while the location adjust switch is on.
     */
    private LinearLayout mAdjustDistanceLinear;
    private Switch mOpenVisitSw, mOpenPictureSw, mOpenLocationSw;
    private TextView mAdjustDistanceTx, mLocationRoleTx;
    /**
     * The flags are 0 or 1, mirror the switches, and are sent as canchooseimg, canmustselectclient
     * and cansiteadjust; locationCount is 1 for one location and any other value for two, and it
     * defaults to 1 until the server reply arrives.
     */
    private int isVisit, isPicture, isLocation, locationCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("保存");
        initView();

        setLoadingDiaLog(true);
        // Request code 357 sends the reply to the loading branch of onSuccess, and the loading
        // dialog is hidden again in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=setting", 357, this);
    }

    private void initView() {
        mOpenPictureSw = (Switch) findViewById(R.id.open_picture_sw);
        mOpenVisitSw = (Switch) findViewById(R.id.open_visit_sw);
        mOpenLocationSw = (Switch) findViewById(R.id.open_locationadjustment_sw);

        // The listeners are registered before the server values arrive, so the setChecked calls in
        // onSuccess also run onCheckedChanged; this is why isEdit is cleared after loading.
        mOpenPictureSw.setOnCheckedChangeListener(this);
        mOpenVisitSw.setOnCheckedChangeListener(this);
        mOpenLocationSw.setOnCheckedChangeListener(this);

        mLocationRoleTx = (TextView) findViewById(R.id.location_role_tx);
        mLocationRoleTx.setOnClickListener(this);

        mAdjustDistanceTx = (TextView) findViewById(R.id.adjust_distance_tx);
        mAdjustDistanceTx.setOnClickListener(this);

        mAdjustDistanceLinear = (LinearLayout) findViewById(R.id.adjust_distance_linear);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsignsetup_activity);
    }

    @Override
    protected String setTitleString() {
        return "外勤签到设置";
    }

    @Override
    protected void onBackClick(View v) {
        // iseditor becomes 1 as soon as any isEdit value equals 1; with an empty map it stays 0
        // and the screen closes without asking.
        int iseditor = 0;
        for (String key : isEdit.keySet()){
            if (1 != isEdit.get(key)){
                continue;
            }else {
                iseditor = 1;
                break;
            }
        }
        if(0 == iseditor) finish();
        else {
            // Cancel drops the changes by finishing; confirm sends the save request, and the
            // screen then closes only if the server answers with status 200.
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("外勤签到设置已被修改，请先确定保存")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setPositiveButton("确定保存", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLoadingDiaLog(true);
                    // adjustrange strips the 米 suffix from the shown text, so "300米" is sent as
                    // 300.
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=authority&canchooseimg="
                            + isPicture + "&canmustselectclient=" + isVisit + "&localtionrule=" + locationCount + "&cansiteadjust=" + isLocation + "&adjustrange="
                            + mAdjustDistanceTx.getText().toString().replace("米", ""), 20872, FieldSignSetUpActivity.this);
                }
            }).show();
        }
    }

    /**
     * The 保存 button saves without checking isEdit and sends the same query as the back prompt.
     */
    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=authority&canchooseimg="
                + isPicture + "&canmustselectclient=" + isVisit + "&localtionrule=" + locationCount + "&cansiteadjust=" + isLocation + "&adjustrange="
                + mAdjustDistanceTx.getText().toString().replace("米", ""), 20872, FieldSignSetUpActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same edit check as onBackClick; returning false skips super.onKeyDown, so the default
        // back handling does not also run after finish or the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            int iseditor = 0;
            for (String key : isEdit.keySet()){
                if (1 != isEdit.get(key)){
                    continue;
                }else {
                    iseditor = 1;
                    break;
                }
            }
            if(0 == iseditor) {
                finish();
                return false;
            }
            else {
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("外勤签到设置已被修改，请先确定保存")
                        .setCancelable(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setPositiveButton("确定保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=authority&canchooseimg="
                                + isPicture + "&canmustselectclient=" + isVisit + "&localtionrule=" + locationCount + "&cansiteadjust=" + isLocation + "&adjustrange="
                                + mAdjustDistanceTx.getText().toString().replace("米", ""), 20872, FieldSignSetUpActivity.this);
                    }
                }).show();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                // The server field names are mapped onto the local flags, and these values are
                // sent back later under the lowercase query names.
                isPicture = data.getIntValue("CanChooseImg");
                isVisit = data.getIntValue("CanMustSelectClient");
                isLocation = data.getIntValue("CanSiteAdjust");
                locationCount = data.getIntValue("LocaltionRule");
                // The distance gets the 米 suffix, so 300 becomes "300米", the same format as the
                // mMetre entries that the loop below compares against.
                mAdjustDistanceTx.setText(data.getIntValue("AdjustRange") + "米");

                // Any rule value other than 1 is shown as two times.
                if (locationCount == 1) {
                    mLocationRoleTx.setText("一次");
                } else {
                    mLocationRoleTx.setText("两次");
                }

                // Stores the index of an mMetre entry that contains the shown text, so the choice
                // dialog opens with it selected; if no entry matches, the previous index stays (3,
                // "500米", at first).
                for (int i = 0; i < mMetre.length; i++) {
                    if (mMetre[i].contains(mAdjustDistanceTx.getText().toString())) {
                        mCheckFixedIndex = i;
                    }
                }
                // setChecked calls the listener only when the state actually changes, and for the
                // location switch that call also shows or hides the distance row.
                if (isPicture == 1) {
                    mOpenPictureSw.setChecked(true);
                } else {
                    mOpenPictureSw.setChecked(false);
                }
                if (isVisit == 1) {
                    mOpenVisitSw.setChecked(true);
                } else {
                    mOpenVisitSw.setChecked(false);
                }
                if (isLocation == 1) {
                    mOpenLocationSw.setChecked(true);
                } else {
                    mOpenLocationSw.setChecked(false);
                }

                // Switch changes made while loading the settings are not user edits
                isEdit.clear();
            } else ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success the server message is shown and the screen closes; on any other status
            // the message is shown and the edits stay in place for another try.
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                finish();
            } else ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Both the load and the save requests end here, so a failed load leaves the fields at
        // their defaults.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_role_tx:
                // Passes the current rule so the picker opens with it selected; the result comes
                // back to onActivityResult under request 4662.
                startActivityForResult(new Intent(this, FieldSignSetUpCheckActivity.class).putExtra("roleValue", locationCount), 4662);
                break;
            case R.id.adjust_distance_tx:
                showChoiceFixedDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 5411, set by the picker's 完成 button, is applied; leaving the picker with
        // back sets no result, so the rule stays as it was.
        if (requestCode == 4662 && resultCode == 5411) {
            locationCount = data.getIntExtra("roleValue", 1);
            if (locationCount == 1) {
                mLocationRoleTx.setText("一次");
            } else {
                mLocationRoleTx.setText("两次");
            }
            // Marked as edited even when the same rule is picked again.
            isEdit.put("locationCount",1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.open_picture_sw) {
            if (isChecked) {
                isPicture = 1;
            } else {
                isPicture = 0;
            }
            // Each switch marks its own key, so switching back to the loaded value still counts as
            // an edit until the next load clears isEdit.
            isEdit.put("isPicture",1);
        } else if (buttonView.getId() == R.id.open_visit_sw) {
            if (isChecked) {
                isVisit = 1;
            } else {
                isVisit = 0;
            }
            isEdit.put("isVisit",1);
        } else if (buttonView.getId() == R.id.open_locationadjustment_sw) {
            if (isChecked) {
                isLocation = 1;
                // The distance row's visibility follows this switch.
                mAdjustDistanceLinear.setVisibility(View.VISIBLE);
            } else {
                isLocation = 0;
                mAdjustDistanceLinear.setVisibility(View.GONE);
            }
            isEdit.put("isLocation",1);
        }
    }

    /**
     * Item selected when the distance dialog opens; 3 is "500米" until a load or a choice changes
     * it.
     */
    private int mCheckFixedIndex = 3;
    private String[] mMetre = {"50米", "100米", "300米", "500米", "1000米"};
    // Settings changed by the user since the last load (value 1 = changed)
    private HashMap<String,Integer> isEdit = new HashMap<>();

    /**
     * Picking an entry updates the text, the index and the edit flag, and closes the dialog at
     * once; the 取 消 button only dismisses it and changes nothing.
     */
    private void showChoiceFixedDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setSingleChoiceItems(mMetre, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFixedIndex = which;
                mAdjustDistanceTx.setText(mMetre[which]);
                isEdit.put("mCheckFixedIndex",1);
                dialog.dismiss();
            }
        })
                .setPositiveButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog dialog = builder.create();
        // A transparent window background, so only the dialog content of the Holo theme is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
