/*
 * Renames a design template. onCreate fills the box with the passed title, formFields checks and
 * supplies the new name, saveUrl targets the template given by tempateId, and onSaved announces
 * the new name on the event bus. BaseSaveFormActivity decides when each of these is called.
 * onSaved reads the box again, so it posts whatever the box holds at that moment.
 */
package com.mobile.cloudcubic.free.template.design;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseSaveFormActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑模板: renames a design progress template ("tempateId", its "templateTitle" filled in), from
 * NewsDesignTemplateNodeActivity. Saved with the title bar's 保存; on success the template
 * screen takes the new name ("TemplateNodeSet" followed by it, on the event bus). The saving is
 * BaseSaveFormActivity's.
 */
public class DesignTemplateSetActivity extends BaseSaveFormActivity {
    private EditText nameEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEd = (EditText) findViewById(R.id.template_name);
        // A missing templateTitle leaves the box empty.
        nameEd.setText(getIntent().getStringExtra("templateTitle"));
    }

    @Override
    protected Map<String, String> formFields() {
        String name = nameEd.getText().toString().trim();
        // A blank name shows a toast and returns null, which stops the save.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入模板名称");
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        return map;
    }

    @Override
    protected String saveUrl() {
        // The extra is read as tempateId, spelled exactly so; when it is missing the request goes
        // out with typeid=0.
        return "/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=edittemplatename&typeid="
                + getIntent().getIntExtra("tempateId", 0);
    }

    @Override
    protected void onSaved() {
        // Posts one string: the prefix TemplateNodeSet joined directly to the trimmed name, e.g.
        // "TemplateNodeSet施工模板". A subscriber must strip the prefix to get the name.
        EventBus.getDefault().post("TemplateNodeSet" + nameEd.getText().toString().trim());
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_design_templateset_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑模板";
    }
}
