/*
 * Maps one typeId to a title, a button label, a handler action and a success toast, so one screen
 * serves all three opinions. onCreate chooses the labels, onIntentClick chooses the URL and posts,
 * and onSuccess reports and closes; all three branch on the same typeId field, which never changes
 * after onCreate.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 派工（工程派单）驳回意见、审核意见、反审核意见 (Haier build).
 * <p>
 * Extras: "typeId" (1 reject, 2 audit, 3 unaudit) and "projectId" (a String). The typed opinion is
 * posted as "description" to the workers contract handler's return, audit or unaudit action (the
 * ones the non-Haier contract page sends through its audit dialog); on success the contract page
 * is told to reload ("project_workers_details") and this screen closes.
 */
public class HaierAddWorkRejectOrExamineActivity extends BaseActivity {

    private EditText remarkTv;
    private int typeId;
    /**
     * Kept as the String extra and appended to the URL exactly as given.
     */
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        // With no typeId the default 0 matches no branch, so the title stays empty and the save
        // button sends nothing.
        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getStringExtra("projectId");
        if (typeId == 1) {//驳回意见
            setTitleContent("驳回意见");
            setOperationContent("驳回");
        } else if (typeId == 2) {//审核意见
            setTitleContent("审核意见");
            setOperationContent("审核");
        } else if (typeId == 3) {//反审核意见
            setTitleContent("反审核意见");
            setOperationContent("反审核");
        }
        remarkTv.setHint("请输入意见内容");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_addrejectorexamine_activity);
    }

    @Override
    protected String setTitleString() {
        // Empty because the real title depends on typeId and is set in onCreate.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The audit action is called with v=2.0, while return and unaudit use v=1.0.
        String url;
        if (typeId == 1) {
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId=" + projectId;
        } else if (typeId == 2) {
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=2.0&projectId=" + projectId;
        } else if (typeId == 3) {
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=unaudit&v=1.0&projectId=" + projectId;
        } else {
            // An unknown typeId leaves before the loading dialog appears, so nothing has to be
            // dismissed.
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        // The text is posted as typed, untrimmed, and an empty opinion is also sent.
        map.put("description", remarkTv.getText().toString());
        _Volley().volleyStringRequest_POST(url, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The contract page is told to reload before this screen closes, so the new state
                // is shown on return.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_details"}, true);
                if (typeId == 1) {
                    ToastUtils.showShortCenterToast(this, "驳回成功");
                } else if (typeId == 2) {
                    ToastUtils.showShortCenterToast(this, "审核通过");
                } else {
                    ToastUtils.showShortCenterToast(this, "反审核成功");
                }
                finish();
            } else {
                // On a failed status the screen stays open so the opinion can be sent again.
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
