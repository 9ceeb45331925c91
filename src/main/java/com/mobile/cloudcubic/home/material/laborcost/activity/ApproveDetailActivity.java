/*
 * Shows the approval detail of a labor-cost document. It reads the document id and project id from
 * the launching intent and requests the workflow data once, in onCreate. It then fills in the
 * amount, the account name and the list of audit nodes from the response. The same response
 * decides which bottom actions appear: urge, withdraw, both, or neither, in which case the whole
 * bottom bar is hidden. Urging opens a notice screen for the first node marked as audited.
 * Withdrawing asks for confirmation before sending a delete request for the stored workflow id.
 * Both requests share onSuccess, which tells them apart by request code.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalUrgeNoticeActivity;
import com.mobile.cloudcubic.home.material.laborcost.adapter.AuditAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;

/**
 * @describe 劳务费用审批详情页
 */
public class ApproveDetailActivity extends BaseActivity implements View.OnClickListener {
    //单据id
    private int id;
    //项目id
    private int projectId;
    private TextView spendTv, orderTv;
    private RecyclerView auditRecyv;
    private AuditAdapter auditAdapter;
    /**
     * Filled only in onSuccess and handed to AuditAdapter at creation. The urge click also scans
     * it to choose which node to notify.
     */
    private ArrayList<AuditInfo> auditList = new ArrayList<>();
    private LinearLayout mBottomOperationLinear, mApprovalUrgeLinear, undoLinear;
    /**
     * Hold isSelfFlow and isShowReturn from the detail response; a value of 1 shows the urge or
     * withdraw button respectively.
     */
    private int isMyRecord, isShowReturn;
    /**
     * Workflow id taken from "myWorkFlow" in the detail response. The urge screen and the withdraw
     * request both use it, so both depend on the detail request having succeeded first.
     */
    private String requestId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_approve_detail);
        // A missing extra falls back to 0, and that 0 is sent as-is in the detail request's query.
        id=getIntent().getIntExtra("id",0);
        projectId=getIntent().getIntExtra("projectId",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        spendTv = (TextView) findViewById(R.id.tv_spend);
        orderTv = (TextView) findViewById(R.id.tv_order);
        auditRecyv = (RecyclerView) findViewById(R.id.recyv_audit);
        auditRecyv.setLayoutManager(new LinearLayoutManager(this));
        auditAdapter = new AuditAdapter(this, auditList);
        auditRecyv.setAdapter(auditAdapter);
        //审批
        mBottomOperationLinear = (LinearLayout) findViewById(R.id.bottom_operation_linear);
        mApprovalUrgeLinear = (LinearLayout) findViewById(R.id.approval_urge_linear);
        undoLinear = (LinearLayout) findViewById(R.id.approval_undo_linear);
        mApprovalUrgeLinear.setOnClickListener(this);
        undoLinear.setOnClickListener(this);
        setLoadingDiaLog(true);
        // Request code 0x2dc routes this response to the branch that fills the page; withdraw uses
        // a different code.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=checkgrgfworkflow&orderId=" + id+"&projectid="+projectId, 0x2dc, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.approval_urge_linear://点击催办
                Intent urgeintent = new Intent(this, ApprovalUrgeNoticeActivity.class);
                urgeintent.putExtra("requestId", requestId);
                // Takes the first node whose audit value is 1 and stops. If no node matches, the
                // notice screen opens with only requestId set.
                for (int i = 0; i < auditList.size(); i++) {
                    if (auditList.get(i).audit == 1) {
                        urgeintent.putExtra("userName", auditList.get(i).name);
                        urgeintent.putExtra("auditUserId", auditList.get(i).auditUserId);
                        urgeintent.putExtra("userListType", auditList.get(i).userListType);
                        break;
                    }
                }
                startActivity(urgeintent);
                break;
            case R.id.approval_undo_linear://撤销
                // The withdraw request is sent only from the positive button, and its response
                // comes back to onSuccess under code 0x5188. The negative button adds no handling
                // of its own.
                new AlertDialog(ApproveDetailActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要撤销该审批？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId="+ requestId, 0x5188, ApproveDetailActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "审批详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and skips both branches, so neither
        // the page nor the list changes.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(ApproveDetailActivity.this, jsonIsTrue.getString("msg"));
        } else {
            if (code == 0x2dc) {//获取审批数据
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                requestId = jsonObject.getString("myWorkFlow");
                isMyRecord = jsonObject.getIntValue("isSelfFlow");//1是0否显示催办，只有isSelfFlow和isShowReturn都为0的时候不显示底部审批栏
                isShowReturn = jsonObject.getIntValue("isShowReturn");//1是0否显示
                if (isMyRecord == 1) {
                    mApprovalUrgeLinear.setVisibility(View.VISIBLE);
                } else {
                    mApprovalUrgeLinear.setVisibility(View.GONE);
                }
                if (isShowReturn == 1) {
                    undoLinear.setVisibility(View.VISIBLE);
                } else {
                    undoLinear.setVisibility(View.GONE);
                }
                // For example, isSelfFlow=1 and isShowReturn=0 shows urge, hides withdraw and
                // keeps the bar visible; 0 and 0 hides the bar entirely.
                if (isMyRecord == 0 && isShowReturn == 0) {
                    mBottomOperationLinear.setVisibility(View.GONE);
                } else {
                    mBottomOperationLinear.setVisibility(View.VISIBLE);
                }
                JSONArray jsonArray = jsonObject.getJSONArray("flowRows");
                spendTv.setText(jsonObject.getString("amount"));
                orderTv.setText(jsonObject.getString("accountsName"));
                if (jsonArray != null) {
                    // Rows are appended without clearing auditList. This works only because the
                    // detail request is issued just once, from onCreate.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        AuditInfo info = new AuditInfo();
                        info.title = object.getString("NodeName");
                        // status comes from isCurrentNode and audit from isAudit; the urge click
                        // relies on audit, not status.
                        info.status = object.getIntValue("isCurrentNode");
                        info.audit = object.getIntValue("isAudit");
                        info.auditUserId = object.getIntValue("auditUserId");
                        info.userListType = object.getIntValue("userListType");
                        info.name = object.getString("userName");
                        info.time = object.getString("auditTime");
                        String resultStr = object.getString("ApprovalIdea");
                        if (!TextUtils.isEmpty(resultStr) && resultStr.indexOf("[") >= 0 && resultStr.indexOf("]") >= resultStr.indexOf("[")) {
                            // Expects text shaped like "[result]remark". For "[Agree]Fine", result
                            // is "[Agree]" and remark is "Fine". Text without a bracketed result
                            // is shown whole as the remark; empty or null text leaves both unset.
                            String infoResult = resultStr.substring(resultStr.indexOf("["), resultStr.indexOf("]") + 1);
                            info.result = infoResult;
                            info.remark = resultStr.substring(resultStr.indexOf("]") + 1, resultStr.length());
                        } else {
                            info.remark = resultStr;
                        }
                        auditList.add(info);
                    }
                    // The adapter is notified only when flowRows is present; without it the list
                    // stays as it was.
                    auditAdapter.notifyDataSetChanged();
                }
            } else if(code == 0x5188){
                DialogBox.alertFins(ApproveDetailActivity.this, jsonIsTrue.getString("msg"), "WorkerCostDetail");
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failure in either request only hides the loading dialog and shows a toast; nothing is
        // retried.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }
}
