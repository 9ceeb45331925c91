/*
 * Loads the field form, builds an input row for each visible field, and posts the filled values as
 * a new project. onCreate reads the extras and requests the form, and onSuccess routes the answers
 * by request code. bind and addFields rebuild mFields and mInputs in step, and onClick walks both
 * lists by the same index to validate and pack the values. The saving flag blocks a second post
 * until an answer or a failure clears it.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增项目: adds another project to an existing customer. The callers (the customer details
 * screens and their project picker) pass the current "projectId", the customer's "clientId",
 * "number" (the list type) and "customerType".
 * <p>
 * The project fields are those of the customer form (GET
 * /mobileHandle/publicHandler.ashx?action=getclientdetailform&v=2: data.projectSystemList and
 * data.projectCustomList); each shown field (status 1) is a row with its title, marked "*" when
 * required (checkNull 1), and a text input. "保存" refuses an empty required field with
 * "请填写X", then posts to /mobileHandle/client/myclientadd.ashx?action=addproject&clientid=C
 * &projectid=P: "objectproject", a JSON object of the system fields by keyName, and
 * "customEntityStr", a JSON array of the custom fields as the customer form sends them. On
 * success the customer screens are told to reload ("com.cloudcubic.mobile.data") and the
 * answer's msg closes the screen.
 */
public class CustomerDefinedEditProjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These request codes let onSuccess tell the form answer from the save answer.
     */
    private static final int CODE_FORM = 355;
    private static final int CODE_SAVE = 20872;

    private int projectId, clientId, customerType;
    private String number;
    private LinearLayout mFieldsLinear;
    /**
     * mFields and mInputs are parallel lists: index i of each is the same field, and onClick
     * relies on this.
     */
    private final List<CustomAttrs> mFields = new ArrayList<>();
    private final List<EditText> mInputs = new ArrayList<>();
    /**
     * This is true from the post until onSuccess or onFailure, so repeated taps on 保存 send only
     * one request.
     */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras become 0 for the ints and null for number; a null number is sent as an
        // empty resingle.
        projectId = getIntent().getIntExtra("projectId", 0);
        clientId = getIntent().getIntExtra("clientId", 0);
        customerType = getIntent().getIntExtra("customerType", 0);
        number = getIntent().getStringExtra("number");
        mFieldsLinear = (LinearLayout) findViewById(R.id.project_linear);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        // The loading dialog is closed in onSuccess or onFailure, whichever request it was.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getclientdetailform&v=2", CODE_FORM, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_editproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增项目";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Both answers share this parse; the request code decides what the data means.
        JSONObject json = Utils.jsonIsTrue(result);
        if (code == CODE_FORM) {
            if (json.getIntValue("status") == 200) {
                bind(JSON.parseObject(json.getString("data")));
            } else {
                // A form error is shown through DialogBox.alertFins, the same call that shows the
                // save success message.
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (code == CODE_SAVE) {
            // The flag is cleared before the status check, so after a refused save the user can
            // fix the form and tap 保存 again.
            saving = false;
            if (json.getIntValue("status") == 200) {
                // The broadcast goes out before the message is shown, so the customer screens
                // reload.
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.data"});
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failure of either request lands here; clearing saving lets 保存 be tapped again.
        saving = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /** Builds one row per shown project field. */
    private void bind(JSONObject data) {
        // Views and both lists are cleared together so a repeated load cannot leave them out of
        // step; null data leaves an empty form.
        mFields.clear();
        mInputs.clear();
        mFieldsLinear.removeAllViews();
        if (data == null) {
            return;
        }
        // System fields come first, then custom fields; the on-screen rows and both lists follow
        // this order.
        addFields(data.getJSONArray("projectSystemList"), true);
        addFields(data.getJSONArray("projectCustomList"), false);
    }

    private void addFields(JSONArray rows, boolean system) {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject obj = rows.getJSONObject(i);
            // Only entries with status 1 are added; a null entry or any other status is skipped,
            // so neither list holds an index for it.
            if (obj == null || obj.getIntValue("status") != 1) {
                continue;
            }
            CustomAttrs entity = new CustomAttrs();
            // System and custom entries use different keys: system entries use ID, keyId and
            // placeholder, while custom entries use id and defaultContent with keyId 0. custType 1
            // or 2 records the kind for onClick.
            entity.id = system ? obj.getIntValue("ID") : obj.getIntValue("id");
            entity.keyId = system ? obj.getIntValue("keyId") : 0;
            entity.keyName = obj.getString("keyName");
            entity.name = obj.getString("title");
            entity.type = obj.getIntValue("type");
            entity.number = obj.getIntValue("number");
            entity.isRequired = obj.getIntValue("checkNull");
            entity.customLabelDataID = obj.getIntValue("customLabelDataID");
            entity.inputHint = system ? obj.getString("placeholder") : obj.getString("defaultContent");
            entity.custType = system ? 1 : 2;

            View row = LayoutInflater.from(this).inflate(R.layout.home_customer_addcustom_editproject_item, mFieldsLinear, false);
            ((TextView) row.findViewById(R.id.name_tx)).setText(entity.name);
            // INVISIBLE keeps the star's space, so titles line up whether a field is required or
            // not.
            row.findViewById(R.id.required_tx).setVisibility(entity.isRequired == 1 ? View.VISIBLE : View.INVISIBLE);
            EditText input = (EditText) row.findViewById(R.id.input_edit);
            // Without a server hint, the hint is built from the title; for example, the title 面积
            // gives 请输入面积.
            input.setHint(TextUtils.isEmpty(entity.inputHint) ? "请输入" + entity.name : entity.inputHint);
            mFieldsLinear.addView(row);
            mFields.add(entity);
            mInputs.add(input);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks on other views, and taps while a save is pending.
        if (v.getId() != R.id.submit_btn || saving) {
            return;
        }
        JSONObject objectProject = new JSONObject();
        JSONArray customArray = new JSONArray();
        for (int i = 0; i < mFields.size(); i++) {
            CustomAttrs entity = mFields.get(i);
            // Values are trimmed, so a field of only spaces counts as empty.
            entity.inputStr = mInputs.get(i).getText().toString().trim();
            // Stops at the first empty required field in list order; nothing is sent, and saving
            // stays false.
            if (entity.isRequired == 1 && TextUtils.isEmpty(entity.inputStr)) {
                ToastUtils.showShortCenterToast(this, "请填写" + entity.name);
                return;
            }
            if (entity.custType == 1) {
                // A system field without a keyName has no key and is left out of objectproject.
                if (!TextUtils.isEmpty(entity.keyName)) {
                    objectProject.put(entity.keyName, entity.inputStr);
                }
            } else {
                JSONObject custom = new JSONObject();
                // customLabelDataID goes in as ID and the field's own id as customLableInfo;
                // customLableItemInfo is always 0, and the typed text goes in remark.
                custom.put("ID", entity.customLabelDataID);
                custom.put("number", entity.number);
                custom.put("type", entity.type);
                custom.put("title", entity.name);
                custom.put("customLableInfo", entity.id);
                custom.put("customLableItemInfo", 0);
                custom.put("remark", entity.inputStr);
                customArray.add(custom);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("objectproject", objectProject.toJSONString());
        params.put("customEntityStr", customArray.toJSONString());
        params.put("resingle", number == null ? "" : number);
        params.put("customerType", String.valueOf(customerType));
        // The flag is set only just before the post, so a form that fails validation never locks
        // the button.
        saving = true;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addproject&clientid=" + clientId
                + "&projectid=" + projectId, CODE_SAVE, params, this);
    }
}
