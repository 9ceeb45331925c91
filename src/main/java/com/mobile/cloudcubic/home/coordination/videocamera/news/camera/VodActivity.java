/*
 * Stand-in for the camera device's playback (the camera SDK's recorder player). There is no
 * camera connection here and nothing is played: the screen lists the recorded stretches its
 * intent names.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.Snippet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 监控回放. Intent: "sn" (the device serial), "start" and "end" (the whole range, Unix seconds;
 * absent when the caller could not read them), "snippets" (the recorded stretches as Gson JSON,
 * [{"start":..,"end":..}], Unix seconds). Shows the range and one row per stretch
 * ("yyyy-MM-dd HH:mm:ss ~ yyyy-MM-dd HH:mm:ss"); hands nothing back.
 */
public class VodActivity extends BaseActivity {

    /**
     * One formatter per screen, used only on the main thread in onCreate. It formats in the
     * device's time zone.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        String sn = getIntent().getStringExtra("sn");
        ((TextView) findViewById(R.id.vod_device_tx)).setText("序列号：" + (sn == null ? "" : sn));
        TextView rangeTx = (TextView) findViewById(R.id.vod_range_tx);
        // The range line needs both extras; with either one missing it is hidden rather than shown
        // as 1970. Both must be stored as ints, since getIntExtra gives 0 for a value of another
        // type.
        if (getIntent().hasExtra("start") && getIntent().hasExtra("end")) {
            rangeTx.setText("录像时段：" + time(getIntent().getIntExtra("start", 0)) + " ~ " + time(getIntent().getIntExtra("end", 0)));
        } else {
            rangeTx.setVisibility(View.GONE);
        }
        ArrayList<String> rows = new ArrayList<>();
        String json = getIntent().getStringExtra("snippets");
        // No JSON, or empty JSON, leaves the list empty.
        if (!TextUtils.isEmpty(json)) {
            try {
                Snippet[] snippets = new Gson().fromJson(json, Snippet[].class);
                if (snippets != null) {
                    for (Snippet snippet : snippets) {
                        // JSON nulls inside the array are skipped.
                        if (snippet != null) {
                            rows.add(time(snippet.getStart()) + " ~ " + time(snippet.getEnd()));
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The empty text shows when no row could be built.
        findViewById(R.id.vod_empty_tx).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.vod_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private String time(int seconds) {
        // Multiplying by 1000L makes the product a long. 1500000000 seconds becomes 1500000000000
        // ms, which an int product would overflow.
        return format.format(new Date(seconds * 1000L));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_camera_vod_activity);
    }

    @Override
    protected String setTitleString() {
        return "监控回放";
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
