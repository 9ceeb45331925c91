/*
 * Loads a report's template sections into editable boxes and posts the edited text back. The
 * detail reply under tag 732 fills three parallel lists, sectionIds, required and boxes, with one
 * entry per section at the same index. The save action walks those lists, stops at the first
 * required section left blank, and posts the texts keyed by section id under tag 20872. That reply
 * sets the report details' refresh flag and closes the screen.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑汇报: changes the text of an editable report's sections (the report details offer it when
 * isEdit is 1).
 * <p>
 * Intent: "id", the report's id.
 * <p>
 * Loads the report as its details do (GET /newmobilehandle/newcalenderprogramme.ashx?action=
 * newdetail&amp;id=id&amp;isnew=1) and shows each section of templatesRow (id, titleStr, remark)
 * with its text in a box. "保存" posts each section's id with its text to action=editreport&amp;
 * id=id; a section marked required (checkNunn 1) may not be emptied. On success the details
 * reload when shown again, and this closes.
 */
public class EditDetailActivity extends BaseActivity {

    private int id;
    private LinearLayout contentLine;
    /**
     * Section ids, required flags and edit boxes share one index per section; they are always
     * cleared and filled together.
     */
    private final List<String> sectionIds = new ArrayList<>();
    private final List<Integer> required = new ArrayList<>();
    private final List<EditText> boxes = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_editdetail_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        setOperationContent("保存");
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id + "&isnew=1", 732, this);
    }

    @Override
    protected void onIntentClick(View view) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < boxes.size(); i++) {
            String text = boxes.get(i).getText().toString();
            // A box holding only spaces counts as empty. For example, required flags [1, 0] with
            // texts ["  ", "x"] show the alert and send nothing.
            if (required.get(i) == 1 && TextUtils.isEmpty(text.trim())) {
                DialogBox.alert(this, "必填项不能为空！");
                return;
            }
            // The text is sent untrimmed, with every "&" removed, so "A&B" becomes "AB". If a
            // section id repeats, the map keeps only the later text.
            map.put(sectionIds.get(i), text.replace("&", ""));
        }
        setLoadingDiaLog(true);
        // With no sections, an empty map is still posted.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=editreport&id=" + id, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (code == 20872) {
            // A static flag read by the report details screen; it is set only after a successful
            // save.
            ReportDeailActivity.isRefreshData = 1;
            ToastUtils.showShortToast(this, json.getString("msg"));
            finish();
            return;
        }
        JSONObject data = json.getJSONObject("data");
        // A missing data or templatesRow still clears the screen and the lists, leaving nothing to
        // save.
        JSONArray templates = data == null ? null : data.getJSONArray("templatesRow");
        contentLine.removeAllViews();
        sectionIds.clear();
        required.clear();
        boxes.clear();
        if (templates == null) {
            return;
        }
        for (int i = 0; i < templates.size(); i++) {
            JSONObject template = templates.getJSONObject(i);
            View v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, contentLine, false);
            ((TextView) v.findViewById(R.id.tv_title)).setText(template.getString("titleStr"));
            EditText box = (EditText) v.findViewById(R.id.et_content);
            // The box starts out holding the section's current text.
            box.setText(template.getString("remark"));
            sectionIds.add(template.getString("id"));
            required.add(template.getIntValue("checkNunn"));
            boxes.add(box);
            contentLine.addView(v);
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "编辑汇报";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
}
