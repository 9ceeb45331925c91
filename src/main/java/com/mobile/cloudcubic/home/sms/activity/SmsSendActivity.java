/*
 * Builds the send request from the shared static allSelectList and the count of messages left,
 * read from the intent in onCreate. onClick checks the receivers, the text and the count in turn,
 * joins mobiles and ids, and posts them once, with sending blocking repeats until onSuccess or
 * onFailure resets it. The reply's status chooses the dialog shown. onDestroy empties the shared
 * list, so every caller must fill it again before starting this screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送短信: a text message to the customers a caller put in allSelectList before starting this
 * screen ("isCustomer"/"isReceiver" true, "smsSurplus" the messages the company has left). The
 * receivers and the remaining count are shown; "发送" posts the text with the receivers' mobiles
 * and ids to /mobileHandle/users/sms_terrace.ashx?action=sendsms. An empty text, no receiver or
 * more receivers than messages left is refused. The list is emptied when the screen closes.
 */
public class SmsSendActivity extends BaseActivity implements View.OnClickListener {

    /** The receivers, filled by the caller before it starts this screen. */
    public static List<SmsCustomerBean> allSelectList = new ArrayList<>();

    /**
     * Request code checked in onSuccess to pick out the send reply.
     */
    private static final int CODE_SEND = 20872;

    private EditText mContentEdit;
    /**
     * Messages left, from the intent; 0 when the extra is missing, which refuses every send.
     */
    private int smsSurplus;
    /**
     * True from posting until onSuccess or onFailure, so one tap posts one request.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        smsSurplus = getIntent().getIntExtra("smsSurplus", 0);
        TextView receivers = (TextView) findViewById(R.id.sms_receiver_tx);
        // Receivers are read once here; later changes to the list are not shown.
        receivers.setText(receiverNames());
        ((TextView) findViewById(R.id.sms_surplus_tx)).setText("已选" + allSelectList.size() + "人，剩余短信" + smsSurplus + "条");
        mContentEdit = (EditText) findViewById(R.id.sms_content_edit);
        findViewById(R.id.sms_send_btn).setOnClickListener(this);
    }

    /**
     * Joins receiver names with 、, using the mobile for a receiver with no name: names A and empty
     * with mobile M give "A、M".
     */
    private static String receiverNames() {
        StringBuilder names = new StringBuilder();
        for (SmsCustomerBean bean : allSelectList) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(TextUtils.isEmpty(bean.name) ? bean.mobile : bean.name);
        }
        return names.toString();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_send_activity);
    }

    @Override
    protected String setTitleString() {
        return "发送短信";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View view) {
        // Ignores other views and every tap while a request is still running.
        if (view.getId() != R.id.sms_send_btn || sending) {
            return;
        }
        // Trimmed, so a text of only spaces counts as empty.
        String content = mContentEdit.getText().toString().trim();
        // Checks run in this order, so with no receivers the receiver hint shows even when the
        // text is empty too.
        if (allSelectList.isEmpty()) {
            ToastUtils.showShortCenterToast(this, "请选择接收人");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortCenterToast(this, "请输入短信内容");
            return;
        }
        // One message per receiver: 5 receivers with 4 messages left are refused, and 4 with 4
        // pass.
        if (allSelectList.size() > smsSurplus) {
            ToastUtils.showShortCenterToast(this, "剩余短信条数不足");
            return;
        }
        // Mobiles and ids are joined with commas in the same order, so the nth mobile belongs to
        // the nth id.
        StringBuilder mobiles = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (SmsCustomerBean bean : allSelectList) {
            if (mobiles.length() > 0) {
                mobiles.append(",");
                ids.append(",");
            }
            mobiles.append(bean.mobile);
            ids.append(bean.id);
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("mobiles", mobiles.toString());
        params.put("ids", ids.toString());
        // Sent as "1" or "0", and "0" when the extra is missing.
        params.put("isCustomer", getIntent().getBooleanExtra("isCustomer", false) ? "1" : "0");
        // Set before the post, so a second tap during the call returns at once.
        sending = true;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/users/sms_terrace.ashx?action=sendsms", CODE_SEND, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        sending = false;
        if (code == CODE_SEND) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only status 200 counts as success; the server's msg is shown either way.
            if (json.getIntValue("status") == 200) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // The dialog and the guard are reset on failure too, so the user can send again.
        setLoadingDiaLog(false);
        sending = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared whether or not a message was sent, so the next caller must fill the list again.
        allSelectList.clear();
    }
}
