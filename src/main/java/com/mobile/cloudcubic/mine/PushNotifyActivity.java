/*
 * Shows whether the system allows the app's notifications and sends the user to the app's system
 * details page to change that. The status line is filled in onResume. The row's click only opens
 * the settings page and changes nothing by itself.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 推送通知: whether the system lets the app show notifications, and a row that opens the app's
 * system settings page to change it. Opened from SettingActivity's push row.
 */
public class PushNotifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView stateTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        stateTx = (TextView) findViewById(R.id.tv_status);
        findViewById(R.id.open_notificationlinear).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, since the user may have changed it in the system settings.
        stateTx.setText(NotificationManagerCompat.from(this).areNotificationsEnabled() ? "已开启" : "已关闭");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_notificationlinear) {
            // This action string opens the system's per-app details page; the package Uri selects
            // this app's page.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            // NEW_TASK starts the settings page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_push_notify_activity);
    }

    @Override
    protected String setTitleString() {
        return "推送通知";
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
