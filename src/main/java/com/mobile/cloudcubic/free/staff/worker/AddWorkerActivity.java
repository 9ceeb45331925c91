/*
 * Collects a worker's name, mobile and optional bank details and sends them to the addworker
 * action. BaseSaveFormActivity runs the save: it takes the values from formFields, the address
 * from saveUrl and the success message from savedText. When formFields returns null after showing
 * a toast, nothing is sent.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseSaveFormActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加工人: a new worker's name, mobile and bank details, saved with the title bar's 保存. The
 * worker lists load again when they are next opened or refreshed. The saving is
 * BaseSaveFormActivity's.
 */
public class AddWorkerActivity extends BaseSaveFormActivity {

    /**
     * Looked up in onCreate. The two bank fields may be left blank and are then sent as empty
     * strings.
     */
    private EditText nameEd, mobileEd, bankNameEd, bankAccountEd;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_worker_addworker_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEd = (EditText) findViewById(R.id.name_edit);
        mobileEd = (EditText) findViewById(R.id.input_edit);
        bankNameEd = (EditText) findViewById(R.id.tv_bank_name);
        bankAccountEd = (EditText) findViewById(R.id.tv_bank_account);
    }

    @Override
    protected Map<String, String> formFields() {
        String name = nameEd.getText().toString().trim();
        String mobile = mobileEd.getText().toString().trim();
        // The checks run in order (name, empty mobile, mobile format); the first one that fails
        // shows its toast and returns null, so no request is made.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入工人姓名");
            return null;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShortToast(this, "请输入手机号码");
            return null;
        }
        // The mobile must be exactly 11 digits starting with 1. For example, 13800138000 passes,
        // while 1380013800 (10 digits) and +8613800138000 fail.
        if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", mobile);
        // Bank name and account are optional and are always sent as trimmed strings, possibly
        // empty.
        map.put("bankName", bankNameEd.getText().toString().trim());
        map.put("bankAccount", bankAccountEd.getText().toString().trim());
        return map;
    }

    @Override
    protected String saveUrl() {
        return "/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworker";
    }

    @Override
    protected String savedText() {
        return "添加成功";
    }

    @Override
    protected String setTitleString() {
        return "添加工人";
    }
}
