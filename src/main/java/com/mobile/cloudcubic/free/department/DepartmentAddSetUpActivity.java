package com.mobile.cloudcubic.free.department;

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
 * 部门设置 / 添加部门, from OrganizationalStructureActivity. "isAdd" 1 renames the department
 * "departmentId" (its "name" filled in); "isAdd" 2 adds a department (under the company,
 * "mCompanyName" shown as its parent). Saved with the title bar's 保存; on success the structure
 * screens reload their departments.
 */
public class DepartmentAddSetUpActivity extends BaseActivity {
    private EditText nameEd;
    private int isAdd, departmentId;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isAdd = getIntent().getIntExtra("isAdd", 2);
        departmentId = getIntent().getIntExtra("departmentId", 0);
        setOperationContent("保存");
        nameEd = (EditText) findViewById(R.id.name_tx);
        TextView parentTx = (TextView) findViewById(R.id.parent_name);
        if (isAdd == 1) {
            setTitleContent("部门设置");
            nameEd.setText(getIntent().getStringExtra("name"));
            findViewById(R.id.parent_name_linear).setVisibility(View.GONE);
        } else {
            String company = getIntent().getStringExtra("mCompanyName");
            parentTx.setText(company == null ? "" : company);
        }
    }

    @Override
    protected void onIntentClick(View v) {
        String name = nameEd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入部门名称");
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        setLoadingDiaLog(true);
        if (isAdd == 1) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=editdepartment&departmentId=" + departmentId, 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=adddepartment", 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            EventBus.getDefault().post("DepartmentManagement");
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
        setContentView(R.layout.free_department_addsetup_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加部门";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
}
