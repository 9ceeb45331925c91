/*
 * Adds a member with a name and an 11-digit mobile number. onCreate decides the target department
 * from the extras. formFields checks the input and returns the fields to post, saveUrl carries the
 * department, and onSaved tells the structure screens to reload.
 */
package com.mobile.cloudcubic.free.staff;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseSaveFormActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加成员: a new member's name and mobile, saved with the title bar's 保存 into the department
 * the structure screen is showing ("isIntent" 1 with "departmentId" and "name"), or the company
 * itself when opened from the top. On success the structure screens reload their members.
 * The saving is BaseSaveFormActivity's.
 */
public class AddStaffActivity extends BaseSaveFormActivity {
    private EditText nameEd, mobileEd;
    /**
     * Stays 0 unless the screen was opened for a department, so a member added from the top is
     * posted with departmentId=0.
     */
    private int departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEd = (EditText) findViewById(R.id.name_tx);
        mobileEd = (EditText) findViewById(R.id.numphone_text);
        TextView departmentTx = (TextView) findViewById(R.id.parent_name);
        // Only isIntent 1 reads the department; with any other value the label says 公司.
        if (getIntent().getIntExtra("isIntent", 0) == 1) {
            departmentId = getIntent().getIntExtra("departmentId", 0);
            departmentTx.setText(getIntent().getStringExtra("name"));
        } else {
            departmentTx.setText("公司");
        }
    }

    @Override
    protected Map<String, String> formFields() {
        String name = nameEd.getText().toString().trim();
        String mobile = mobileEd.getText().toString().trim();
        // On invalid input a toast is shown and null is returned instead of a field map.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入姓名");
            return null;
        }
        // The number must be exactly a 1 followed by ten digits. It is trimmed first, so spaces at
        // either end pass, but spaces or dashes inside it, or 10 or 12 digits, fail.
        if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", mobile);
        return map;
    }

    @Override
    protected String saveUrl() {
        // The department goes in the query string, while name and mobile come from formFields.
        return "/newmobilehandle/department.ashx?action=addperson&departmentId=" + departmentId;
    }

    @Override
    protected String savedText() {
        return "添加成功";
    }

    @Override
    protected void onSaved() {
        // A plain string event; subscribers match on this exact text to reload their members.
        EventBus.getDefault().post("DepartmentManagementMember");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addstaff_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加成员";
    }
}
