/*
 * Collects a name and an optional remark for a new selection stage and posts them to the server.
 * onCreate reads projectId and binds the fields. onClick checks the name and sends the POST tagged
 * 20872. onSuccess then either announces the new stage and closes, or keeps the screen open with
 * the server's message. The stage is tied to the ownerRegionMaterialId held in the base
 * preferences, which this screen only reads.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增选材阶段: names a new selection stage of the project's owner selection and saves it. The
 * stage lists (StageSelectionActivity, the project's owner-selection tab) reload through the
 * "OwnerSelection" broadcast. Started with "projectId".
 */
public class CreatedStageSelectionActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameEdit;
    private EditText mRemarkEdit;
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to SysApplication's activity list.
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which is still sent as the projectId.
        projectId = getIntent().getIntExtra("projectId", 0);
        mNameEdit = (EditText) findViewById(R.id.stage_name_created_stage_edit);
        mRemarkEdit = (EditText) findViewById(R.id.stage_remark_created_stage_edit);
        findViewById(R.id.submit_created_stage_bt).setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_createdstageselection_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增选材阶段";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_created_stage_bt) {
            // Trimmed, so a name of only spaces counts as empty and is refused.
            String name = mNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast(this, "阶段名称不能为空");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("name", name);
            // The remark is optional and may be sent as an empty string.
            params.put("remark", mRemarkEdit.getText().toString().trim());
            // The dialog stays up until onSuccess or onFailure hides it.
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addchonsestage&projectId=" + projectId
                    + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // Only one request is made here, so the code is not checked.
        if (json.getIntValue("status") == 200) {
            ToastUtils.showShortToast(this, json.getString("msg"));
            // Tells the stage lists to reload, so the new stage shows once this screen closes.
            BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
            finish();
        } else {
            // On a refusal the screen stays open with the typed values, so the user can correct
            // them and resend.
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
