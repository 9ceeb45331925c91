/*
 * Collects a remark for one of three contract decisions, chosen by the "typeId" extra: reject,
 * approve or reverse approval. It then posts the remark to the contract handler. onCreate reads
 * the intent extras and sets the title, action label and hint for the chosen type. onIntentClick
 * builds the request from those same fields, and onSuccess or onFailure closes the loading dialog.
 * On status 200 it broadcasts three refresh keys, shows a toast for the type and finishes;
 * otherwise it shows the server's message and stays open.
 */
package com.mobile.cloudcubic.home.design.details.contract;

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
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe：新增意见（驳回，审核，反审核）
 */
public class AddContractRejectOrExamineActivity extends BaseActivity {
    /**
     * These fields are filled once from intent extras in onCreate and read again when submitting;
     * a missing extra leaves 0.
     */
    private int projectId, id, typeId, contractType;
    private EditText remarkTv;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only after super.onCreate returns.
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationBtn);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        contractType = getIntent().getIntExtra("contractType", 0);
        // typeId picks the screen text: 1 is reject, 2 is approve and 3 is reverse approval, per
        // the inline notes.
        if (typeId == 1) {//驳回
            setTitleContent("驳回意见");
            setOperationContent("驳回");
            remarkTv.setHint("请输入意见内容");
        } else if (typeId == 2) {//审核
            setTitleContent("审核意见");
            setOperationContent("审核");
            remarkTv.setHint("请输入意见内容");
        } else if (typeId == 3) {//反审核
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
        // Returns an empty title because onCreate sets the real title with setTitleContent once
        // typeId is known.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        this.setLoadingContent("数据提交中");
        // The remark is sent as typed, so an empty box sends an empty description.
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("description", remark);
        // Only actiontype differs between the branches: typeId 1 sends 4, 2 sends 2 and 3 sends 3.
        // For example, typeId 2, id 15, projectId 7 and contractType 1 give
        // "...submitv1&id=15&projectid=7&type=1&actiontype=2". Each branch uses request code 20872
        // so that onSuccess can match the reply.
        if (typeId == 1) {//驳回
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=" +
                    "submitv1&id=" + id + "&projectid=" + projectId + "&type=" + contractType + "&actiontype=4", 20872, map, this);
        } else if (typeId == 2) {//审核
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement." +
                    "ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + contractType + "&actiontype=2", 20872, map, this);
        } else if (typeId == 3) {//反审核
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement." +
                    "ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + contractType + "&actiontype=3", 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog is hidden before any branch, so it closes whatever the reply is.
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Three keys are sent so that every screen listening on any of them can refresh
                // after the change.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_other"}, true);
                if (typeId == 1) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor, "驳回成功");
                } else if (typeId == 2) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "审核通过");
                } else if (typeId == 3) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "反审核成功");
                }
                finish();
            } else {
                // On a non-200 status the screen stays open with the remark intact, so the user
                // can submit again.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Hands the error object to the shared handler while the screen stays open.
        Config.setRequestFailure(this, obj);
    }
}
