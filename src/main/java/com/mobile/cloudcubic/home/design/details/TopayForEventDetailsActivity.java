/*
 * Shows one project activity read-only: onCreate reads the "id" extra, shows the loading dialog
 * and sends a GET, and then either onSuccess fills the name, time span and content views or
 * onFailure reports the error. Both callbacks hide the loading dialog first, so it never stays up
 * after a reply.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 活动详情: the project activity (campaign) a letter of intent took part in.
 * <p>
 * Extra: "id" (int, the activity). Loads GET /mobileHandle/client/myclientadd.ashx
 * ?action=projectactivitydetail&amp;id=ID; data: name, beginTime, endTime, content. Read only.
 */
public class TopayForEventDetailsActivity extends BaseActivity {

    private TextView mNameTx, mTimeTx, mContentTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mNameTx = (TextView) findViewById(R.id.event_name_tx);
        mTimeTx = (TextView) findViewById(R.id.event_time_tx);
        mContentTx = (TextView) findViewById(R.id.event_content_tx);
        setLoadingDiaLog(true);
        // A missing "id" extra sends id=0. The request code 355 is passed along but never checked
        // in the callbacks.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=projectactivitydetail&id="
                + getIntent().getIntExtra("id", 0), 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg in a dialog and leaves all three views
        // empty.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        // "data" comes as a string and is parsed a second time. If it is absent, the views stay
        // blank and no error is shown.
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data != null) {
            mNameTx.setText(data.getString("name"));
            // The two times are joined around " 至 ". For example, beginTime "A" and endTime "B"
            // give "A 至 B".
            mTimeTx.setText(data.getString("beginTime") + " 至 " + data.getString("endTime"));
            mContentTx.setText(data.getString("content"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // The dialog is hidden before Config reports the failure, so the error is not covered by
        // the spinner.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_topayforevent_activity);
    }

    @Override
    protected String setTitleString() {
        return "活动详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
