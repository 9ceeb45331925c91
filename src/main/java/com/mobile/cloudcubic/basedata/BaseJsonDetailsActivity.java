/*
 * Sets the details layout, lets the subclass read its extras through onDetailsLayoutSet, finds the
 * four text views and sends one GET to getDetailsUrl(). onSuccess fills each view from the first
 * non-empty of several possible keys in the answer's data. A failed request goes to
 * Config.setRequestFailure.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * Base for the plain details screens the notices lead to: one GET, and the answer's title,
 * content, status and time in the four text views of R.layout.notices_json_details. Each screen
 * reads its extras and names its request and title.
 */
public abstract class BaseJsonDetailsActivity extends BaseActivity {

    private TextView titleTx, contentTx, statusTx, timeTx;

    /** The request path (after the host) for the details. */
    protected abstract String getDetailsUrl();

    /** Called right after the layout is set, before the details are loaded: the extras. */
    protected void onDetailsLayoutSet() {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.notices_json_details);
        // Runs before getData, so fields read from the extras here are ready when getDetailsUrl()
        // builds the request path.
        onDetailsLayoutSet();
        titleTx = (TextView) findViewById(R.id.notices_title_tx);
        contentTx = (TextView) findViewById(R.id.notices_content_tx);
        statusTx = (TextView) findViewById(R.id.notices_status_tx);
        timeTx = (TextView) findViewById(R.id.notices_time_tx);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(getDetailsUrl(), Config.GETDATA_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // Any status but 200 shows the answer's msg and leaves the views as the layout set them.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // data is taken as text and parsed into an object; when it is missing, the views are left
        // untouched.
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data == null) return;
        titleTx.setText(first(data, "title", "name", "projectName"));
        contentTx.setText(first(data, "content", "describe", "remark"));
        statusTx.setText(first(data, "statusStr", "status"));
        timeTx.setText(first(data, "createTime", "time", "addTime"));
    }

    /** The first non-empty value of keys in data, or "". */
    static String first(JSONObject data, String... keys) {
        // Keys are tried in the order given. For example, with {"title":"","name":"A"} and keys
        // title, name, the empty title is skipped and "A" is returned.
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
