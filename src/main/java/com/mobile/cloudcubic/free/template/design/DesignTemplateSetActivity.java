package com.mobile.cloudcubic.free.template.design;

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

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑模板: renames a design progress template ("tempateId", its "templateTitle" filled in), from
 * NewsDesignTemplateNodeActivity. Saved with the title bar's 保存; on success the template
 * screen takes the new name ("TemplateNodeSet" followed by it, on the event bus).
 */
public class DesignTemplateSetActivity extends BaseActivity {
    private EditText nameEd;
    private int tempateId;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        tempateId = getIntent().getIntExtra("tempateId", 0);
        setOperationContent("保存");
        nameEd = (EditText) findViewById(R.id.template_name);
        nameEd.setText(getIntent().getStringExtra("templateTitle"));
    }

    @Override
    protected void onIntentClick(View v) {
        String name = nameEd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入模板名称");
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=edittemplatename&typeid=" + tempateId, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            EventBus.getDefault().post("TemplateNodeSet" + nameEd.getText().toString().trim());
            ToastUtils.showShortToast(this, TextUtils.isEmpty(json.getString("msg")) ? "保存成功" : json.getString("msg"));
            finish();
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_design_templateset_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
}
