/*
 * Shows the head of one service purchase order. onCreate binds six text views and sends a single
 * GET, and onSuccess writes the reply's data object into them with fixed labels. A failed request
 * goes to Config.setRequestFailure, and a non-200 status shows the reply's msg. The only state is
 * the two ids read from the extras.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 申购详情: the head of a service purchase order (its number, project, amount, count, status and
 * approval flow), opened from the order's head on the list of its labour lines. It loads the
 * order as that list does.
 * Extras: orderId (the order), projectId.
 */
public class SubcribeDetailActivity extends BaseActivity {

    private int orderId;
    private int projectId;
    private TextView titleTv, projectNameTv, priceAmountTv, countTv, statusTv, flowTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_servicepurchase_subcribedetail_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing orderId becomes 1 and a missing projectId becomes -1; only orderId is sent in
        // the request.
        orderId = getIntent().getIntExtra("orderId", 1);
        projectId = getIntent().getIntExtra("projectId", -1);
        titleTv = (TextView) findViewById(R.id.subcribe_detail_title_tx);
        projectNameTv = (TextView) findViewById(R.id.subcribe_detail_projectname_tx);
        priceAmountTv = (TextView) findViewById(R.id.subcribe_detail_amount_tx);
        countTv = (TextView) findViewById(R.id.subcribe_detail_count_tx);
        statusTv = (TextView) findViewById(R.id.subcribe_detail_status_tx);
        flowTv = (TextView) findViewById(R.id.subcribe_detail_flow_tx);
        setLoadingDiaLog(true);
        // This is the same action and request code 732 as type 1 of AddOrEditMachineActivity. Here
        // the whole order head is read, not one of its rows.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
    }

    @Override
    protected String setTitleString() {
        return "申购详情";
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
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            // The message is shown with DialogBox.alert, and the fields keep their layout text.
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        JSONObject data = json.getJSONObject("data");
        titleTv.setText("单据(" + data.getString("name") + ")");
        // A missing project name leaves only the label, so "null" is never shown.
        projectNameTv.setText("项目名称：" + (data.getString("projectName") == null ? "" : data.getString("projectName")));
        priceAmountTv.setText(data.getString("amount"));
        countTv.setText(data.getString("num"));
        // This status belongs to the order, not to the reply's 200 status. 1 shows 已提交, and any
        // other value, including a missing one, shows 未提交.
        statusTv.setText(data.getIntValue("status") == 1 ? "已提交" : "未提交");
        flowTv.setText(data.getString("flowStr"));
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }
}
