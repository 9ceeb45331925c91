/*
 * Loads a work-hour entry into four fields and posts the edited values back. In edit mode onCreate
 * sends the detail request (code 732), and onSuccess fills the fields from its data. A tap on
 * submit checks the hours and posts them (code 20872). Both replies arrive in the same onSuccess,
 * which first checks the shared status and then branches on the request code, and the view fields
 * must already be bound in onCreate when either reply comes.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a worker's booked hours (from WorkerHourDetailActivity; extras addOrEdit "edit", targetId,
 * id): loads the entry as the details screen does (workhourdetail by targetId) and saves its hours,
 * unit price and remark; the worker details are told to reload ("project_worker_info").
 */
public class AddOrEditWorkHourActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the intent and 0 when an extra is missing; the detail load sends targetId as
     * its id, while the save sends both id and targetId.
     */
    private int targetId, id;
    private EditText hourEt, priceEt, remarkEt;
    private TextView nameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getIntExtra("targetId", 0);
        id = getIntent().getIntExtra("id", 0);
        nameTv = (TextView) findViewById(R.id.tv_worker_name);
        hourEt = (EditText) findViewById(R.id.tv_worker_hour);
        priceEt = (EditText) findViewById(R.id.tv_worker_price);
        remarkEt = (EditText) findViewById(R.id.tv_worker_remark);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        // Unless addOrEdit equals "edit", nothing is loaded and the fields start empty; the title
        // uses the same test.
        if ("edit".equals(getIntent().getStringExtra("addOrEdit"))) {
            setLoadingDiaLog(true);
            _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=workhourdetail&id=" + targetId, 732, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_manhour_addoredit_activity);
    }

    @Override
    protected String setTitleString() {
        return "edit".equals(getIntent().getStringExtra("addOrEdit")) ? "编辑工时" : "新增工时";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View v) {
        // Only the hours are required and the price may be sent empty; the hours are trimmed
        // first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(hourEt.getText().toString().trim())) {
            ToastUtils.showShortCenterToast(this, "请输入工时");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("workTime", hourEt.getText().toString().trim());
        params.put("unitPrice", priceEt.getText().toString().trim());
        // The remark is sent untrimmed, unlike the other two fields.
        params.put("remark", remarkEt.getText().toString());
        // The loading dialog is cleared by onSuccess or onFailure, whichever answers the post.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=editworkhour&id=" + id
                + "&targetId=" + targetId, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // For both request codes, a reply whose status is not 200 shows its msg in an alert and
        // stops there.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (code == 732) {
            JSONObject data = json.getJSONObject("data");
            // A missing data object leaves the fields as they were.
            if (data == null) return;
            nameTv.setText(data.getString("userName"));
            // Values are shown as the server sends them; a missing key gives null, which the
            // EditText shows as empty.
            hourEt.setText(data.getString("workTime"));
            priceEt.setText(data.getString("unitPrice"));
            remarkEt.setText(data.getString("remark"));
        } else if (code == 20872) {
            // The broadcast goes out before finish so the worker details screen can reload while
            // this one closes.
            BRConstants.sendBroadcastActivity(this, new String[]{"project_worker_info"}, true);
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Any failure of either request only shows a toast; the screen stays open with its input
        // intact.
        ToastUtils.showShortCenterToast(this, "网络请求失败，请稍后重试");
    }
}
