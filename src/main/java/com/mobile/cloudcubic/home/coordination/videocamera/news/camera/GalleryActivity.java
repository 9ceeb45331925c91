/*
 * Stand-in for the monitoring cameras' snapshot album, which the camera devices fill. There is no
 * camera connection here and nothing is captured: the screen shows the project and time range its
 * intent names, with no pictures.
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
 * 监控相册. Intent: "id" (the project), "start_time" and "end_time" (the range, "" for any).
 * Shows them and that there are no snapshots; hands nothing back.
 */
public class GalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing "id" shows as 0.
        int projectId = getIntent().getIntExtra("id", 0);
        String start = getIntent().getStringExtra("start_time");
        String end = getIntent().getStringExtra("end_time");
        // Only when both ends are null or empty does the text read "全部时间". Otherwise a missing end
        // shows as blank; for example, start S with no end gives "S ~ ".
        String range = TextUtils.isEmpty(start) && TextUtils.isEmpty(end) ? "全部时间"
                : (start == null ? "" : start) + " ~ " + (end == null ? "" : end);
        ((TextView) findViewById(R.id.gallery_range_tx)).setText("项目编号：" + projectId + "\n时间：" + range);
        ((TextView) findViewById(R.id.gallery_empty_tx)).setText("暂无监控图片");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_camera_gallery_activity);
    }

    @Override
    protected String setTitleString() {
        return "监控相册";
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

    /**
     * Empty for the same reason: no request is ever sent.
     */
    @Override
    public void onFailure(Object obj, int code) {
    }
}
