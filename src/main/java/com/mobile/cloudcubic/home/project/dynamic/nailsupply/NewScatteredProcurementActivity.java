/*
 * Runs a single create request. onCreate fills in today's date, and the title-bar action 提交 goes
 * to onIntentClick, which posts the form and opens a loading dialog. onSuccess and onFailure both
 * close that dialog. Only status 200 moves on. Any other status keeps the form open with the
 * server's message, so the user can send it again.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.eventbus.EventBus;

/**
 * 新增零星采购: starts a scattered procurement order for the project (extra projectId) with its
 * date (today) and remark. When the order is made, the nail-supply list is told to reload
 * ("NailSupplyList" on the event bus) and the new order's material list opens, where its
 * materials are added.
 */
public class NewScatteredProcurementActivity extends BaseActivity {
    private int projectId;
    private TextView dateTx;
    private EditText remarkEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Falls back to 0 when the extra is missing, and 0 is sent as projectid unchanged.
        projectId = getIntent().getIntExtra("projectId", 0);
        setOperationContent("提交");
        dateTx = (TextView) findViewById(R.id.date_tx);
        remarkEd = (EditText) findViewById(R.id.remark_added_follow_up);
        // The date is today as zero-padded year-month-day text. It is shown and sent, but never
        // edited on this screen.
        dateTx.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_new_scattered_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增零星采购";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        Map<String, String> params = new HashMap<>();
        // The order date is whatever text dateTx shows.
        params.put("orderDate", dateTx.getText().toString());
        params.put("remark", remarkEd.getText().toString());
        // The dialog opens before the request, and both callbacks close it.
        setLoadingDiaLog(true);
        // This is the screen's only request, so onSuccess does not look at the code 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addlscgorder&projectid=" + projectId,
                20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        ToastUtils.showShortCenterToast(this, json.getString("msg"));
        // The list is told to reload before the response data is read, so it reloads even when no
        // order id comes back.
        EventBus.getDefault().post("NailSupplyList");
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Missing data or a missing id gives 0, which skips the material screen.
        int orderId = data == null ? 0 : data.getIntValue("id");
        if (orderId > 0) {
            startActivity(new Intent(this, ScatteredProcurementMaterialListActivity.class)
                    .putExtra("projectId", projectId).putExtra("orderId", orderId));
        }
        // The form closes in both cases, so leaving the material list does not return here.
        finish();
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        // On failure the form stays open with its input for another try.
        Config.setRequestFailure(this, error);
    }
}
