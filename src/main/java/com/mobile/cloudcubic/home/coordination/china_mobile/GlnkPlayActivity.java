/*
 * Reads the device from the intent, labels the screen with its name and gid, and registers the gid
 * with the GlnkClient singleton when there is one. A missing extra is replaced by an empty
 * ChinaMobileDevice, so later checks need only look at its fields. No request is made, which is
 * why the result callbacks are empty.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.china_mobile.entity.ChinaMobileDevice;
import com.mobile.cloudcubic.home.coordination.china_mobile.utils.ErrorCodeToStr;

import glnk.client.GlnkClient;

/**
 * 中移动监控直播: the live view of a China Mobile (glnk) camera.
 * <p>
 * Intent: "_id", and "mDevice" (a ChinaMobileDevice: gid, name, username, passwd).
 * <p>
 * Shows the device and asks the glnk client to watch it (GlnkClient.addGID). Without a camera
 * connection there is no picture; the screen says why, in the words of ErrorCodeToStr for an
 * offline device.
 */
public class GlnkPlayActivity extends BaseActivity {

    private ChinaMobileDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        device = (ChinaMobileDevice) getIntent().getSerializableExtra("mDevice");
        // With no extra, every field is null, which leads to the 设备号有误 branch below.
        if (device == null) {
            device = new ChinaMobileDevice();
        }
        // When there is no name, the title stays as setTitleString gives it.
        if (!TextUtils.isEmpty(device.name)) {
            setTitleContent(device.name);
        }
        ((TextView) findViewById(R.id.play_device_tx)).setText("设备：" + (device.name == null ? "" : device.name)
                + "\n设备号：" + (device.gid == null ? "" : device.gid));
        TextView hintTx = (TextView) findViewById(R.id.play_hint_tx);
        // Returns before addGID, so a device without a gid is never handed to the client.
        if (TextUtils.isEmpty(device.gid)) {
            hintTx.setText("设备号有误，无法播放");
            return;
        }
        GlnkClient.getInstance().addGID(device.gid);
        // Fixed text built from the offline error code; nothing here changes it after this.
        hintTx.setText(ErrorCodeToStr.getConnErrStrByErrcode(ErrorCodeToStr.GLNK_CONN_DEV_OFFLINE) + "，暂无直播画面");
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

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
