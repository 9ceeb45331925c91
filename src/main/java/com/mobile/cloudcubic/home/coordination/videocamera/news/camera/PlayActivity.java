/*
 * Stand-in for the camera device's live view (the camera SDK's player). There is no camera
 * connection here and nothing is streamed: the screen shows the device its intent names.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 监控直播. Intent: "sn" (the device serial), "deviceName" (the title), "token", "brandInfo",
 * "isShowZoomBtn". Shows the device name and serial; hands nothing back. Callers close an open
 * one (SysApplication.removeActivity) before starting another.
 */
public class PlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering the screen lets callers close an open one through SysApplication before
        // starting another.
        SysApplication.getInstance().addActivity(this);
        String name = getIntent().getStringExtra("deviceName");
        String sn = getIntent().getStringExtra("sn");
        // The title changes only for a non-empty name; otherwise it stays "监控直播".
        if (!TextUtils.isEmpty(name)) {
            setTitleContent(name);
        }
        ((TextView) findViewById(R.id.play_device_tx)).setText("设备：" + (name == null ? "" : name) + "\n序列号：" + (sn == null ? "" : sn));
        ((TextView) findViewById(R.id.play_hint_tx)).setText("无法连接监控设备，暂无直播画面");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_camera_play_activity);
    }

    @Override
    protected String setTitleString() {
        return "监控直播";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Empty, because this screen sends no requests.
     */
    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
