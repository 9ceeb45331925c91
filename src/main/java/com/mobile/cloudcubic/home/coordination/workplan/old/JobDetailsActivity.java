package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * A work plan's details: "data" bundle with id and index (the tab the notice names).
 */
public class JobDetailsActivity extends BaseActivity {

    private int id;
    private int tabIndex;
    private TextView titleTx, contentTx, statusTx, timeTx;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.notices_job_details);
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            id = data.getInt("id", 0);
            tabIndex = data.getInt("index", 0);
        }
        titleTx = (TextView) findViewById(R.id.notices_title_tx);
        contentTx = (TextView) findViewById(R.id.notices_content_tx);
        statusTx = (TextView) findViewById(R.id.notices_status_tx);
        timeTx = (TextView) findViewById(R.id.notices_time_tx);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=detail&id=" + id + "&tabIndex=" + tabIndex, Config.GETDATA_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data == null) return;
        titleTx.setText(first(data, "title", "name", "projectName"));
        contentTx.setText(first(data, "content", "describe", "remark"));
        statusTx.setText(first(data, "statusStr", "status"));
        timeTx.setText(first(data, "createTime", "time", "addTime"));
    }

    private static String first(JSONObject data, String... keys) {
        for (String key : keys) {
            String value = data.getString(key);
            if (value != null && value.length() > 0) return value;
        }
        return "";
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "工作详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
