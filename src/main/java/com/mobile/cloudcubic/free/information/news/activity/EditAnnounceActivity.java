/*
 * Loads and then re-sends one announcement through two POST requests told apart by request code:
 * 732 fetches the detail into the form and 20872 saves it. onClick turns the pressed button into
 * submitId, checks the fields, and uses submitting to block a second send while one is pending;
 * both the success and failure paths clear it. The loading dialog is shown before each request and
 * hidden on every reply.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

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
 * 编辑: changes an announcement that is still a draft or in audit, opened from the detail screens
 * with its "id" (text), "status" and "title" (the kind's name). It loads the announcement as the
 * detail screens do, shows its title, text and must-read flag, and saves it again as a draft
 * (保存) or publishes it (发布), as AddAnnounceActivity sends a new one.
 */
public class EditAnnounceActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    private EditText titleEt, contentEt;
    private Switch readTermSwitch;
    /**
     * 1 for 保存 and 0 for 发布, sent as the submitId field.
     */
    private int submitId;
    /**
     * True from sending a save until its reply or failure arrives, so repeated taps send only
     * once.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getStringExtra("id");
        String kind = getIntent().getStringExtra("title");
        setTitleContent("编辑" + (kind == null ? "" : kind));
        titleEt = (EditText) findViewById(R.id.et_title);
        contentEt = (EditText) findViewById(R.id.et_content);
        readTermSwitch = (Switch) findViewById(R.id.switch_read_term);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        setLoadingDiaLog(true);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // 732 is the request code onSuccess uses to recognise this load.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetNewsDetailv2", 732, map, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            submitId = 1;
        } else {
            submitId = 0;
        }
        // Checked before the pending-send guard, so an empty field only toasts; nothing is
        // trimmed, so spaces count as text.
        if (TextUtils.isEmpty(titleEt.getText().toString())) {
            ToastUtils.showShortToast(this, "标题不能为空！");
            return;
        }
        if (TextUtils.isEmpty(contentEt.getText().toString())) {
            ToastUtils.showShortToast(this, "内容不能为空！");
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        Map<String, Object> map = new HashMap<>();
        map.put("newsid", id);
        map.put("title", titleEt.getText().toString());
        map.put("content", contentEt.getText().toString());
        // The switch is sent as the text 1 or 0, like submitId below.
        map.put("isMustRead", (readTermSwitch.isChecked() ? 1 : 0) + "");
        map.put("submitId", submitId + "");
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostAddNewsV3", 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (code == 732) {
            // Only status 200 fills the form; anything else shows msg and leaves the fields as
            // they were.
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                titleEt.setText(data.getString("title"));
                contentEt.setText(data.getString("content"));
                // A missing isMustRead counts as off.
                Boolean mustRead = data.getBoolean("isMustRead");
                readTermSwitch.setChecked(mustRead != null && mustRead);
            }
        } else if (code == 20872) {
            // Cleared before the status check, so a refused save can be sent again.
            submitting = false;
            if (json.getIntValue("status") == 200) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failed load or a failed save both land here; clearing submitting lets the user try the
        // save again.
        submitting = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_news_announce_edit);
    }

    @Override
    protected String setTitleString() {
        return "编辑";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
