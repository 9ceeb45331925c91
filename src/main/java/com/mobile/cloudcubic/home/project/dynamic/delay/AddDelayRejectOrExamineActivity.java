/*
 * Collects a comment and submits a reject, audit or unaudit action for one project-dynamic entry,
 * chosen by the intent extra typeId (1, 2 or 3). onCreate uses typeId to set the title, the
 * operation label and the hint. onIntentClick posts the text as "description" to the matching
 * action with the entry id and projectId, using request code 20872. On status 200, onSuccess sets
 * DelayDeclarationActivity.isRefresh to 1, sends a "project_delay" broadcast, shows a toast for
 * the action and finishes. For any other typeId no labels are set and no request is sent.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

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

public class AddDelayRejectOrExamineActivity extends BaseActivity {

    /**
     * typeId picks the action (1 reject, 2 audit, 3 unaudit); id is the entry the action applies
     * to.
     */
    private int typeId, id;
    private Button alloperationBtn;
    private RelativeLayout alloperationRela;
    private EditText remarkTv;
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // The operation area and its button are both sized from 60dp, converted to pixels for this
        // screen.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60.0F), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60.0F), -2, alloperationBtn);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);

        // If the extra is missing, typeId is 0 and none of the branches below match.
        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getStringExtra("projectId");
        id = getIntent().getIntExtra("id", 0);
        if (typeId == 1) {
            setTitleContent("驳回意见");
            setOperationContent("驳回");
            remarkTv.setHint("请输入意见内容");
        } else if (typeId == 2) {
            setTitleContent("审核意见");
            setOperationContent("审核");
            remarkTv.setHint("请输入意见内容");
        } else if (typeId == 3) {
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
        // Returns an empty title because the real title is set per typeId in onCreate.
        return "";
    }

    @Override
    protected void onBackClick(View backImg) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentBtn) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The remark is sent as typed, including an empty string.
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("description", remark);
        if (typeId == 1) {
            _Volley()
                    .volleyStringRequest_POST(
                            "/newmobilehandle/projectdynamic.ashx?action=reject&id=" + id + "&projectid=" + projectId,
                            20872, map, this);
        } else if (typeId == 2) {
            _Volley()
                    .volleyStringRequest_POST(
                            "/newmobilehandle/projectdynamic.ashx?action=audit&id=" + id + "&projectid=" + projectId,
                            20872, map, this);
        } else if (typeId == 3) {
            _Volley()
                    .volleyStringRequest_POST(
                            "/newmobilehandle/projectdynamic.ashx?action=unaudit&id=" + id + "&projectid=" + projectId,
                            20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Only replies to request code 20872 are handled; the action request is the only one this
        // activity sends.
        if (tag == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The static flag is set and the broadcast sent before finish().
                DelayDeclarationActivity.isRefresh = 1;
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                // The toast icon and text match the action that was sent.
                if(typeId == 1){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor, "驳回成功");
                }else if(typeId == 2){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "审核通过");
                }else if(typeId == 3){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "反审核成功");
                }
                finish();
            } else {
                // A non-200 status leaves the activity open, so the user can change the remark and
                // submit again.
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // On a failed request the loader is hidden and the activity stays open.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
}
