/*
 * Fills in the approver's name and a default reminder text in onCreate, and leaves the sending to
 * BaseSaveFormActivity. That base class gets the POST body from formFields and the address from
 * saveUrl, and uses operationText, savedText and showSaved around the send. formFields returns
 * null, after a toast, when there is no approver or the text is blank.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseSaveFormActivity;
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
 * shows msg and closes; any other status shows msg in a dialog. The sending is
 * BaseSaveFormActivity's.
 */
public class ApprovalUrgeNoticeActivity extends BaseSaveFormActivity {

    private String userName;
    /**
     * 0 when the extra is missing; formFields uses it together with userName to decide whether
     * anyone can be reminded.
     */
    private int auditUserId;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra("userName");
        auditUserId = getIntent().getIntExtra("auditUserId", 0);
        TextView userTx = (TextView) findViewById(R.id.urge_user_tx);
        contentEdit = (EditText) findViewById(R.id.urge_content_edit);
        // With no name, the text box is left empty.
        if (TextUtils.isEmpty(userName)) {
            userTx.setText("当前没有待审批的审批人");
        } else {
            userTx.setText("催办对象：" + userName);
            contentEdit.setText("您有一条审批待处理，请尽快审批");
        }
    }

    @Override
    protected Map<String, String> formFields() {
        // Blocks only when both are missing. A name with id 0, or an id without a name, still
        // sends.
        if (TextUtils.isEmpty(userName) && auditUserId == 0) {
            ToastUtils.showShortCenterToast(this, "当前没有待审批的审批人");
            return null;
        }
        // Trimmed, so text made only of spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortCenterToast(this, "请输入催办内容");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("auditUserId", auditUserId + "");
        // Read when sending, with 0 when the extra is absent.
        params.put("userListType", getIntent().getIntExtra("userListType", 0) + "");
        params.put("content", content);
        return params;
    }

    @Override
    protected String saveUrl() {
        String requestId = getIntent().getStringExtra("requestId");
        // A missing requestId gives an empty myworkflowid instead of the text "null".
        return "/mobileHandle/workflow/workflowhandle.ashx?action=urge&myworkflowid=" + (requestId == null ? "" : requestId);
    }

    @Override
    protected String operationText() {
        return "发送";
    }

    @Override
    protected String savedText() {
        return "催办成功";
    }

    @Override
    protected void showSaved(String text) {
        ToastUtils.showShortCenterToast(this, text);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approvalurgenotice_activity);
    }

    @Override
    protected String setTitleString() {
        return "审批催办";
    }
}
