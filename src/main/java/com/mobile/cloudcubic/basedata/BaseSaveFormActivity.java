/*
 * Sends a form once. The title-bar button calls formFields(), and a non-null map is posted to
 * saveUrl(); submitting blocks further taps until the answer or failure arrives. onSuccess then
 * calls onSaved, shows the message and finishes. Otherwise it alerts the msg and leaves the form
 * open for another try.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.Map;

/**
 * Base for the small forms sent with the title bar's button ({@link #operationText()}, 保存 by
 * default): one POST, answered under Config.SUBMIT_CODE; a second tap while it is on its way
 * does nothing. On status 200 the screen tells the others ({@link #onSaved}), shows the answer's
 * msg (or {@link #savedText()}) and closes; otherwise the msg is shown in a dialog.
 */
public abstract class BaseSaveFormActivity extends BaseActivity {

    /**
     * True from the POST until onSuccess or onFailure, which both clear it first, so a failed or
     * rejected save can be sent again.
     */
    private boolean submitting;

    /** Checks the form (a toast names what is wrong) and gives the fields to post, or null. */
    protected abstract Map<String, String> formFields();

    /** The path (after the host) the fields are posted to. */
    protected abstract String saveUrl();

    protected String operationText() {
        return "保存";
    }

    /** Shown when a saved answer carries no msg. */
    protected String savedText() {
        return "保存成功";
    }

    /** Shows the saved answer's text (a short toast). */
    protected void showSaved(String text) {
        ToastUtils.showShortToast(this, text);
    }

    /** Saved (status 200), before the toast: tells the screens that show what was saved. */
    protected void onSaved() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Sets the title bar's button text once, from operationText().
        setOperationContent(operationText());
    }

    @Override
    protected void onIntentClick(View v) {
        Map<String, String> fields = formFields();
        // A null map means the form did not pass its checks, and nothing is sent.
        if (fields == null || submitting) {
            return;
        }
        submitting = true;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST(saveUrl(), Config.SUBMIT_CODE, fields, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        if (code != Config.SUBMIT_CODE) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        // onSaved runs before the toast and finish, so other screens are told while this one is
        // still open. An empty or missing msg falls back to savedText().
        if (json.getIntValue("status") == 200) {
            onSaved();
            showSaved(TextUtils.isEmpty(json.getString("msg")) ? savedText() : json.getString("msg"));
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
    protected void onBackClick(View v) {
        finish();
    }
}
