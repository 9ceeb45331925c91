package com.mobile.cloudcubic.free.staff.worker;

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

/**
 * 添加工人: a new worker's name, mobile and bank details, saved with the title bar's 保存. The
 * worker lists load again when they are next opened or refreshed.
 */
public class AddWorkerActivity extends BaseActivity {

    private EditText nameEd, mobileEd, bankNameEd, bankAccountEd;
    private boolean submitting;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_worker_addworker_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("保存");
        nameEd = (EditText) findViewById(R.id.name_edit);
        mobileEd = (EditText) findViewById(R.id.input_edit);
        bankNameEd = (EditText) findViewById(R.id.tv_bank_name);
        bankAccountEd = (EditText) findViewById(R.id.tv_bank_account);
    }

    @Override
    protected void onIntentClick(View v) {
        String name = nameEd.getText().toString().trim();
        String mobile = mobileEd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入工人姓名");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShortToast(this, "请输入手机号码");
            return;
        }
        if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("bankName", bankNameEd.getText().toString().trim());
        map.put("bankAccount", bankAccountEd.getText().toString().trim());
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworker", 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            ToastUtils.showShortToast(this, TextUtils.isEmpty(jsonIsTrue.getString("msg")) ? "添加成功" : jsonIsTrue.getString("msg"));
            finish();
        } else {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "添加工人";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
}
