package com.mobile.cloudcubic.free.staff;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 添加成员: a new member's name and mobile, saved with the title bar's 保存 into the department
 * the structure screen is showing ("isIntent" 1 with "departmentId" and "name"), or the company
 * itself when opened from the top. On success the structure screens reload their members.
 */
public class AddStaffActivity extends BaseActivity {
    private EditText nameEd, mobileEd;
    private int departmentId;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("保存");
        nameEd = (EditText) findViewById(R.id.name_tx);
        mobileEd = (EditText) findViewById(R.id.numphone_text);
        TextView departmentTx = (TextView) findViewById(R.id.parent_name);
        if (getIntent().getIntExtra("isIntent", 0) == 1) {
            departmentId = getIntent().getIntExtra("departmentId", 0);
            departmentTx.setText(getIntent().getStringExtra("name"));
        } else {
            departmentTx.setText("公司");
        }
    }

    @Override
    protected void onIntentClick(View v) {
        String name = nameEd.getText().toString().trim();
        String mobile = mobileEd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入姓名");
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
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=addperson&departmentId=" + departmentId, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            EventBus.getDefault().post("DepartmentManagementMember");
            ToastUtils.showShortToast(this, TextUtils.isEmpty(json.getString("msg")) ? "添加成功" : json.getString("msg"));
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
        setContentView(R.layout.free_staff_addstaff_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加成员";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
}
