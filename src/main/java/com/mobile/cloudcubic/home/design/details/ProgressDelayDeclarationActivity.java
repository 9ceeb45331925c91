package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

/**
 * 设计延期申报: a design delay ("sjyq") opened from the approval's business row (IntentBusiness)
 * with "projectId", "id" (the delayed design item) and "isFree".
 * <p>
 * Loads what the design-delay approval flow loads: GET
 * /mobileHandle/designphase/designSchemeDelayHandle.ashx?action=delayflowdetail&amp;projectid=
 * projectId&amp;itemid=id; shows the item and the days of delay. The title bar's "审批流程" opens
 * that flow (ChangeApprovalProcessActivity, type 4), which posts "ProgressDelayDeclaration" on
 * the EventBus after an operation; this screen then loads again.
 */
public class ProgressDelayDeclarationActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;
    private int id;
    private LinearLayout detailsLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        setOperationContent("审批流程");
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=delayflowdetail&projectid="
                + projectId + "&itemid=" + id, 357, this);
    }

    public void onEventMainThread(String refresh) {
        if ("ProgressDelayDeclaration".equals(refresh)) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code != 357) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        detailsLinear.removeAllViews();
        if (data == null) {
            return;
        }
        addRow("设计项", data.getString("itemName"));
        addRow("延期天数", data.getString("day") == null ? "" : data.getString("day") + "天");
    }

    private void addRow(String title, String value) {
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, title, value == null ? "" : value));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_business_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "设计延期";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", id);
        intent.putExtra("type", 4);
        startActivity(intent);
    }
}
