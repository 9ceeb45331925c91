/*
 * Lets the user choose one of two location rules, one location (1) or two (2), and hands the
 * choice back to the screen that opened it. The incoming roleValue extra (default 1) sets which
 * row shows the choice_1 marker, and tapping a row updates roleValue and moves the marker. The 完成
 * button returns roleValue with result code 5411, while back closes without setting a result.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * 功能描述:定位规则设置页面
 */
public class FieldSignSetUpCheckActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout locationLinearOne, locationLinearTwo;
    private View location_one_view, location_two_view;
    private int roleValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("完成");
        initView();
        // initView has to run first, because the marker views are used here; any value other than
        // 1 selects the second row.
        roleValue = getIntent().getIntExtra("roleValue", 1);
        if (roleValue == 1) {
            // A background of 0 removes the marker, so exactly one of the two rows is marked.
            location_one_view.setBackgroundResource(R.drawable.choice_1);
            location_two_view.setBackgroundResource(0);
        } else {
            location_one_view.setBackgroundResource(0);
            location_two_view.setBackgroundResource(R.drawable.choice_1);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsignsetupcheck_activity);
    }

    @Override
    protected String setTitleString() {
        return "定位规则设置";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("roleValue", roleValue);
        // 5411 is the result code that FieldSignSetUpActivity checks for under request 4662 before
        // it reads roleValue.
        setResult(5411, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        // This screen sends no requests, so the callbacks only hide the loading dialog.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both rows share this handler; each case sets the value and moves the marker in the
            // same way as onCreate.
            case R.id.location_linear:
                roleValue = 1;
                location_one_view.setBackgroundResource(R.drawable.choice_1);
                location_two_view.setBackgroundResource(0);
                break;
            case R.id.location_two_linear:
                roleValue = 2;
                location_one_view.setBackgroundResource(0);
                location_two_view.setBackgroundResource(R.drawable.choice_1);
                break;
        }
    }

    private void initView() {
        location_one_view = findViewById(R.id.location_one_view);
        location_two_view = findViewById(R.id.location_two_view);

        locationLinearOne = (LinearLayout) findViewById(R.id.location_linear);
        locationLinearOne.setOnClickListener(this);

        locationLinearTwo = (LinearLayout) findViewById(R.id.location_two_linear);
        locationLinearTwo.setOnClickListener(this);
    }
}
