/*
 * Gives BaseSaveFormActivity the parts of one save: the form fields, the URL, and the step after
 * success. The mode read from isAdd chooses both the title and the URL, so the same name field
 * either renames an existing department or creates a new one.
 */
package com.mobile.cloudcubic.free.department;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseSaveFormActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 部门设置 / 添加部门, from OrganizationalStructureActivity. "isAdd" 1 renames the department
 * "departmentId" (its "name" filled in); "isAdd" 2 adds a department (under the company,
 * "mCompanyName" shown as its parent). Saved with the title bar's 保存; on success the structure
 * screens reload their departments. The saving is BaseSaveFormActivity's.
 */
public class DepartmentAddSetUpActivity extends BaseSaveFormActivity {
    private EditText nameEd;
    private int isAdd, departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1, including a missing extra (default 2), means add.
        isAdd = getIntent().getIntExtra("isAdd", 2);
        // Read only by the rename URL; 0 when the extra is absent.
        departmentId = getIntent().getIntExtra("departmentId", 0);
        nameEd = (EditText) findViewById(R.id.name_tx);
        TextView parentTx = (TextView) findViewById(R.id.parent_name);
        // Rename mode replaces the title from setTitleString and hides the parent row, which add
        // mode fills with the company name instead.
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
    protected Map<String, String> formFields() {
        String name = nameEd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入部门名称");
            // Returns null after the toast when the trimmed name is empty; otherwise the map holds
            // only the name.
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        return map;
    }

    @Override
    protected String saveUrl() {
        // The rename URL carries departmentId in its query: renaming department 7 posts to
        // action=editdepartment&departmentId=7, while adding sends only the name.
        return isAdd == 1 ? "/newmobilehandle/department.ashx?action=editdepartment&departmentId=" + departmentId
                : "/newmobilehandle/department.ashx?action=adddepartment";
    }

    @Override
    protected void onSaved() {
        // Posts the string DepartmentManagement on EventBus; this key has to match what the
        // subscribing screens listen for, or they will not reload.
        EventBus.getDefault().post("DepartmentManagement");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_addsetup_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加部门";
    }
}
