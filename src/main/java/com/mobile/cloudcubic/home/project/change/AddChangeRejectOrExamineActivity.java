/*
 * Lets the user write an opinion and submit it as a reject, audit or un-audit action on a project
 * change, chosen by the "typeId" intent extra (1, 2 or 3). onCreate reads typeId, projectId and id
 * from the intent and sets the title, the operation label and the hint. onIntentClick posts the
 * text as "description" to the matching action under request code 20872. onSuccess then either
 * broadcasts "project_Change", shows a toast for that type and closes, or shows the server's
 * message.
 */
package com.mobile.cloudcubic.home.project.change;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增项目变更驳回意见（审核意见、反审核意见）
 */
public class AddChangeRejectOrExamineActivity extends BaseActivity {

    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    private EditText remarkTv;
    /**
     * 1 means reject, 2 audit and 3 un-audit; any other value leaves the title and operation label
     * unset, and onIntentClick then sends no request.
     */
    private int typeId;
    private String projectId;//项目id
    private int id;//当前项目列表里面的id标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationBtn);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        // Missing int extras default to 0, so a screen opened without "typeId" matches none of the
        // three branches below.
        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getStringExtra("projectId");
        id = getIntent().getIntExtra("id", 0);
        if (typeId == 1) {//驳回意见
            setTitleContent("驳回意见");
            setOperationContent("驳回");
            remarkTv.setHint("请输入意见内容");

        } else if (typeId == 2) {//审核意见
            setTitleContent("审核意见");
            setOperationContent("审核");
            remarkTv.setHint("请输入意见内容");
        } else if (typeId == 3) {//反审核意见
            setTitleContent("反审核意见");
            setOperationContent("反审核");
            remarkTv.setHint("请输入意见内容");
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_addrejectorexamine_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The text is sent as typed, including an empty string; no length check is made here.
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("description", remark);
        // projectId is concatenated as a String, so a missing "projectId" extra puts the literal
        // "null" into the query.
        if (typeId == 1) {//驳回意见
            // All three actions share request code 20872, so onSuccess tells them apart by typeId
            // rather than by the code.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=reject&id=" + id + "&projectid=" + projectId, 20872, map, this);
        } else if (typeId == 2) {//审核意见
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=audit&id=" + id + "&projectid=" + projectId, 20872, map, this);
        } else if (typeId == 3) {//反审核意见
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=unaudit&id=" + id + "&projectid=" + projectId, 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Only status 200 counts as success; any other status keeps the screen open so the
            // user can retry.
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Listeners of "project_Change" are notified before finish();
                // ChangeFollowInfoDetailsActivity ignores this message because it only reloads on
                // "FollowUpInfoDetails".
                EventBus.getDefault().post("project_Change");
                if (typeId == 1) {//驳回意见
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor, "驳回成功");
                } else if (typeId == 2) {//审核意见
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "审核通过");
                } else if (typeId == 3) {//反审核意见
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "反审核成功");
                }
                finish();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // The loading dialog is closed before the failure is reported, and the activity stays
        // open.
        Config.setRequestFailure(this, obj);
    }
}
