package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * shows msg in a dialog.
 */
public class RejectCommentActivity extends BaseActivity {

    private int commentId;
    private int myworkflowid;
    private EditText contentEdit;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        commentId = getIntent().getIntExtra("commentId", 0);
        myworkflowid = getIntent().getIntExtra("myworkflowid", 0);
        contentEdit = (EditText) findViewById(R.id.adddepobeizhu_ed);
        setOperationContent("发送");
    }

    @Override
    protected void onIntentClick(View view) {
        if (sending) {
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortCenterToast(this, "请输入评论内容");
            return;
        }
        sending = true;
        Map<String, String> params = new HashMap<>();
        params.put("remark", content);
        params.put("path", "");
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=addreplyv1&dataid=0&nodeid="
                + commentId + "&myworkflowid=" + myworkflowid, 5840, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        sending = false;
        if (code != 5840) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            ToastUtils.showShortCenterToast(this, TextUtils.isEmpty(json.getString("msg")) ? "评论成功" : json.getString("msg"));
            EventBus.getDefault().post("ApprovalRefresh");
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
        setContentView(R.layout.home_coordination_process_rejectcomment_activity);
    }

    @Override
    protected String setTitleString() {
        return "评论";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
}
