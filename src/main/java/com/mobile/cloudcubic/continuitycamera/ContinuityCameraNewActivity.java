/*
 * Stand-in for the device's continuous camera (连拍, with the date/place watermark when
 * "isWaterMark" is 1). There is no camera here and nothing is captured: the screen hands back
 * what its intent names, the pictures of "selector_initial_selected_list".
 */
package com.mobile.cloudcubic.continuitycamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

import java.util.ArrayList;

/**
 * Intent: "selector_initial_selected_list" (the pictures chosen so far), "selector_max_image_number",
 * "selector_min_image_size", "selector_show_camera", "isWaterMark" (1: with watermark).
 * <p>
 * "完成" hands back RESULT_OK with "selector_results": the initial list as it was given (at most
 * selector_max_image_number entries; the callers replace their list with it). Back gives
 * RESULT_CANCELED.
 */
public class ContinuityCameraNewActivity extends BaseActivity {

    /**
     * The list handed back by 完成. It is filled once in onCreate and never changed afterwards.
     */
    private ArrayList<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // With no "selector_max_image_number" extra the cap is 9.
        int max = intent.getIntExtra("selector_max_image_number", 9);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            for (String path : initial) {
                // Null paths are skipped, and entries past the cap are dropped; a negative cap
                // becomes 0, which keeps nothing. Example: max 3 and initial [a, null, b, c, d]
                // give [a, b, c].
                if (path != null && results.size() < Math.max(max, 0)) {
                    results.add(path);
                }
            }
        }
        setOperationContent("完成");
        TextView hint = (TextView) findViewById(R.id.continuity_hint_tx);
        // Only an "isWaterMark" value of exactly 1 picks the watermark wording. A missing extra
        // counts as 0.
        hint.setText(intent.getIntExtra("isWaterMark", 0) == 1
                ? "此设备没有可用的相机，无法连拍（带水印）" : "此设备没有可用的相机，无法连拍");
        ((TextView) findViewById(R.id.continuity_count_tx)).setText("已选图片：" + results.size() + "张");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.continuitycamera_continuitycameranew_activity);
    }

    @Override
    protected String setTitleString() {
        return "连拍";
    }

    @Override
    protected void onBackClick(View view) {
        // No data intent comes with a cancel, so the caller keeps its own list.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The list goes back even when it is empty; a caller that replaces its list then ends up
        // with none.
        Intent data = new Intent();
        data.putStringArrayListExtra("selector_results", results);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * This screen sends no requests, so neither callback has anything to handle.
     */
    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
