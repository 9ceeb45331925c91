/*
 * Lets the user rename an owner selection template, and shows its regions, positions and materials
 * as read-only text. onCreate prefills the name and fetches the template detail tagged 732.
 * content flattens that reply into lines for mContentTx. Saving posts the trimmed name tagged
 * 20872, and on success an EventBus string event tells other screens to reload before this one
 * closes. onSuccess routes both replies by code after one shared status check.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * Sets up one owner selection template: its name (prefilled from "templateTitle") and, below, what
 * it holds (its regions and their positions, as the template detail gives them). Saving posts the
 * name and tells the template lists to reload with the "templateEdit" event. Started from
 * CheckOwnerTemplateEditActivity with "projectId", "tempateId" and "templateTitle".
 */
public class OwnerTemplateSetActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;
    private int templateId;
    private EditText mNameEdit;
    private TextView mContentTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        // Read under the key tempateId as spelled. A missing extra gives 0.
        templateId = getIntent().getIntExtra("tempateId", 0);
        mNameEdit = (EditText) findViewById(R.id.name_template_set_edit);
        mContentTx = (TextView) findViewById(R.id.content_template_set_tx);
        String title = getIntent().getStringExtra("templateTitle");
        // A missing title leaves the box empty rather than showing null.
        mNameEdit.setText(title == null ? "" : title);
        // Puts the cursor after the prefilled name, so typing extends it.
        Utils.setEditCursorLast(mNameEdit);
        findViewById(R.id.save_template_set_bt).setOnClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatedetail&version=1&templateid="
                + templateId + "&projectId=" + projectId, 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_templateset_activity);
    }

    @Override
    protected String setTitleString() {
        return "模板设置";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_template_set_bt) {
            String name = mNameEdit.getText().toString().trim();
            // A name of only spaces is trimmed to empty and refused before any request.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast(this, "模板名称不能为空");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("name", name);
            setLoadingDiaLog(true);
            // Only the name is posted. The detail text shown below is not sent back.
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=edittemplate&id=" + templateId
                    + "&projectId=" + projectId, 20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // One status check covers both requests. A failed load leaves the content text blank, and
        // a failed save keeps the screen open.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
        } else if (code == 732) {
            mContentTx.setText(content(json));
        } else if (code == 20872) {
            ToastUtils.showShortToast(this, json.getString("msg"));
            // Posted on EventBus's default bus, so any screen registered there receives the plain
            // string.
            EventBus.getDefault().post("templateEdit");
            finish();
        }
    }

    /**
     * One line per region, then one per position with its materials: region "客厅" with position
     * "地面" holding "瓷砖" gives "客厅\n地面：瓷砖".
     */
    private String content(JSONObject json) {
        StringBuilder text = new StringBuilder();
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        // A reply without data or rows gives empty text.
        if (rows == null) {
            return "";
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONArray regions = JSON.parseArray(rows.getJSONObject(i).getString("regionRows"));
            // A row without regionRows adds nothing, and the next row is read.
            if (regions == null) {
                continue;
            }
            for (int k = 0; k < regions.size(); k++) {
                JSONObject region = regions.getJSONObject(k);
                // Regions are separated by newlines, with none before the first.
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(region.getString("name"));
                JSONArray positions = JSON.parseArray(region.getString("regionPositionRows"));
                if (positions != null) {
                    for (int j = 0; j < positions.size(); j++) {
                        JSONObject position = positions.getJSONObject(j);
                        // Every position starts a new line under its region, and a position with
                        // an empty name shows only its materials, without the colon. Two regions,
                        // the first with one position, give "客厅\n地面：瓷砖\n卧室".
                        text.append("\n");
                        if (!TextUtils.isEmpty(position.getString("name"))) {
                            text.append(position.getString("name")).append("：");
                        }
                        text.append(position.getString("chilnames"));
                    }
                }
            }
        }
        return text.toString();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // The failure is reported by Config.setRequestFailure. The dialog is hidden so the screen
        // stays usable.
        Config.setRequestFailure(this, obj);
    }
}
