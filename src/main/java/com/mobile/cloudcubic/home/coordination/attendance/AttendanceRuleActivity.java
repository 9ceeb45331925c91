/*
 * onCreate shows the loading dialog and sends one GET. onSuccess rebuilds contentLine from
 * scratch, with one inflated title and content view per row, and shows the empty text when nothing
 * was added. onFailure only hides the dialog and reports the error. Each value is passed through
 * Utils.isContentHtml before it is shown.
 */
package com.mobile.cloudcubic.home.coordination.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 考勤规则: the rules of one's attendance group (working hours, the places and Wi-Fi one may
 * punch at, the field sign-in rules...), one titled section each. No extras.
 * <p>
 * Loads GET /mobileHandle/myproject/mysinginnew.ashx?action=attendancerule; data.rows: name
 * (the section's title), value (its text).
 */
public class AttendanceRuleActivity extends BaseActivity {

    /**
     * Holds one inflated view per rule row; it is emptied before each rebuild.
     */
    private LinearLayout contentLine;
    private TextView emptyTx;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_attendancerule_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        emptyTx = (TextView) findViewById(R.id.nocontent_text);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=attendancerule", 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status leaves the previous sections and empty text as they were.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Cleared first, so a repeated success does not double the sections.
        contentLine.removeAllViews();
        JSONObject data = json.getJSONObject("data");
        // Missing data or rows add no section, so the empty text shows.
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Reuses the work-report detail item for its tv_title and tv_content. attachToRoot
                // is false because addView below adds it.
                View v = LayoutInflater.from(this).inflate(R.layout.home_workreport_draft_detail_item, contentLine, false);
                ((TextView) v.findViewById(R.id.tv_title)).setText(row.getString("name"));
                ((TextView) v.findViewById(R.id.tv_content)).setText(Utils.isContentHtml(row.getString("value") == null ? "" : row.getString("value")));
                contentLine.addView(v);
            }
        }
        // Decided by the number of added views, so the empty text shows only when no section was
        // built.
        emptyTx.setVisibility(contentLine.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "考勤规则";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
