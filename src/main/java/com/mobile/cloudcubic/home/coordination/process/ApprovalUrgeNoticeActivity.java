package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 审批催办: reminds the approver of the current node of an approval.
 * <p>
 * Intent: "requestId" (the approval, a String), and when a node is waiting "userName" (shown),
 * "auditUserId" and "userListType" (ints). Without a waiting approver it says so and sends
 * nothing.
 * <p>
 * "发送" POSTs /mobileHandle/workflow/workflowhandle.ashx?action=urge&amp;myworkflowid=requestId
 * with auditUserId, userListType and content (the text, which must not be empty). Status 200
 * shows msg and closes; any other status shows msg in a dialog.
 */
public class ApprovalUrgeNoticeActivity extends BaseActivity {

    private String requestId;
    private String userName;
    private int auditUserId;
    private int userListType;
    private EditText contentEdit;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestId = getIntent().getStringExtra("requestId");
        userName = getIntent().getStringExtra("userName");
        auditUserId = getIntent().getIntExtra("auditUserId", 0);
        userListType = getIntent().getIntExtra("userListType", 0);
        TextView userTx = (TextView) findViewById(R.id.urge_user_tx);
        contentEdit = (EditText) findViewById(R.id.urge_content_edit);
        if (TextUtils.isEmpty(userName)) {
            userTx.setText("当前没有待审批的审批人");
        } else {
            userTx.setText("催办对象：" + userName);
            contentEdit.setText("您有一条审批待处理，请尽快审批");
        }
        setOperationContent("发送");
    }

    @Override
    protected void onIntentClick(View view) {
        if (sending) {
            return;
        }
        if (TextUtils.isEmpty(userName) && auditUserId == 0) {
            ToastUtils.showShortCenterToast(this, "当前没有待审批的审批人");
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortCenterToast(this, "请输入催办内容");
            return;
        }
        sending = true;
        Map<String, String> params = new HashMap<>();
        params.put("auditUserId", auditUserId + "");
        params.put("userListType", userListType + "");
        params.put("content", content);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=urge&myworkflowid="
                + (requestId == null ? "" : requestId), 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        sending = false;
        if (code != 20872) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            ToastUtils.showShortCenterToast(this, TextUtils.isEmpty(json.getString("msg")) ? "催办成功" : json.getString("msg"));
            finish();
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        sending = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approvalurgenotice_activity);
    }

    @Override
    protected String setTitleString() {
        return "审批催办";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
}
