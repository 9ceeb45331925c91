/*
 * Supplies the pieces BaseSaveFormActivity needs to send a comment: formFields checks and packs
 * the typed text, saveUrl builds the address from the intent's ids, and onSaved broadcasts the
 * refresh. The edit text is found in onCreate after super.onCreate and must exist before
 * formFields runs.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseSaveFormActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.eventbus.EventBus;

/**
 * 评论: a reply to the current node of an approval, from ApprovalDetailsActivity.
 * <p>
 * Intent: "commentId" (the node, int) and "myworkflowid" (the approval, int).
 * <p>
 * "发送" POSTs /mobileHandle/workflow/workflowhandle.ashx?action=addreplyv1&amp;dataid=0&amp;nodeid=
 * commentId&amp;myworkflowid=myworkflowid with remark (the text, which must not be empty) and path
 * (no pictures here, so empty), as the new details screen posts its replies. Status 200 posts
 * "ApprovalRefresh" on the EventBus, so the details screen reloads, and closes; any other status
 * shows msg in a dialog. The sending is BaseSaveFormActivity's.
 */
public class RejectCommentActivity extends BaseSaveFormActivity {

    /**
     * The comment input; read only in formFields.
     */
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentEdit = (EditText) findViewById(R.id.adddepobeizhu_ed);
    }

    @Override
    protected Map<String, String> formFields() {
        // Trimmed, so a comment made only of spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortCenterToast(this, "请输入评论内容");
            // null, after the toast, means there are no fields to send.
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("remark", content);
        // path is always sent empty because this screen has no picture picker.
        params.put("path", "");
        return params;
    }

    @Override
    protected String saveUrl() {
        // Missing ids are sent as 0; dataid is fixed at 0.
        return "/mobileHandle/workflow/workflowhandle.ashx?action=addreplyv1&dataid=0&nodeid="
                + getIntent().getIntExtra("commentId", 0) + "&myworkflowid=" + getIntent().getIntExtra("myworkflowid", 0);
    }

    @Override
    protected String operationText() {
        return "发送";
    }

    @Override
    protected String savedText() {
        return "评论成功";
    }

    @Override
    protected void showSaved(String text) {
        ToastUtils.showShortCenterToast(this, text);
    }

    @Override
    protected void onSaved() {
        // A plain string event; any subscriber matching "ApprovalRefresh" reloads from it.
        EventBus.getDefault().post("ApprovalRefresh");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_rejectcomment_activity);
    }

    @Override
    protected String setTitleString() {
        return "评论";
    }
}
