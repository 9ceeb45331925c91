/*
 * Collects one sign-for from the form and posts it as a single chosen row of the order. onCreate
 * prefills the quantity, title, signer and today's date from the extras. onClick checks them in
 * order (quantity, limit, title, signer), blocks a second tap while a post is pending and sends
 * the request. onSuccess then tells the order and goods detail screens to reload before closing.
 * The sumbittype flag is the state shared between onClick and the two callbacks.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.eventbus.EventBus;

/**
 * Signs for one goods row of an order (CommodityDetailsActivity's sign button): the quantity,
 * prefilled with the delivered (else ordered) count, a title, the signer of today's sign-for and a
 * remark, sent as MaterilsSignForConfirmActivity sends a chosen row (chioceok with
 * orderDetailIdStr and confirmnum "id|count").
 */
public class SignForConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These ids only travel into the request URL and the confirmnum and remarkStr params; a
     * missing extra leaves 0.
     */
    private int orderId, projectId, orderdetailId;
    /**
     * The upper limit checked in onClick; when it is 0, no upper limit applies.
     */
    private float maxCount;
    /**
     * Taken only from ToDaySignUserId and never changed here, so when that extra is absent every
     * submit stops at 请选择人员.
     */
    private String mPersonId;
    private EditText inputCount, inputTitle, inputRemark;
    private TextView mSignforPersonnel, mSignforDate;
    /**
     * Cleared when a post starts and set back in both onSuccess and onFailure, so only one request
     * is in flight at a time.
     */
    private boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getIntExtra("orderId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderdetailId = getIntent().getIntExtra("orderdetailId", 0);
        float numberCount = getIntent().getFloatExtra("numberCount", 0);
        // The delivered count is preferred, and the ordered count is used only when it is 0:
        // numberCount 0 with orderCount 5 gives 5, while numberCount 3 gives 3.
        maxCount = numberCount != 0 ? numberCount : getIntent().getFloatExtra("orderCount", 0);
        mPersonId = getIntent().getStringExtra("ToDaySignUserId");

        inputCount = (EditText) findViewById(R.id.input_count);
        inputTitle = (EditText) findViewById(R.id.signfor_title);
        inputRemark = (EditText) findViewById(R.id.signfor_remark);
        mSignforPersonnel = (TextView) findViewById(R.id.signfor_personnel);
        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        Button confirm = (Button) findViewById(R.id.comfirm_btn);
        confirm.setOnClickListener(this);

        // The float is shown as text, so 5 appears as "5.0"; the user edits from there.
        inputCount.setText(maxCount + "");
        String title = getIntent().getStringExtra("ToDaySignCount");
        inputTitle.setText(title == null ? "" : title);
        String name = getIntent().getStringExtra("ToDaySignUserName");
        mSignforPersonnel.setText(name == null ? "" : name);
        // This text is sent unchanged as signForDate.
        mSignforDate.setText(DateTimeUtil.getCurrentDateString());
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_signforconfirm_activity);
    }

    @Override
    protected String setTitleString() {
        return "材料签收";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.comfirm_btn) return;
        float count;
        try {
            // Blank or non-numeric input fails to parse and falls back to 0, which the next check
            // rejects with the same message as a typed 0.
            count = Float.valueOf(inputCount.getText().toString().trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count == 0) {
            ToastUtils.showShortCenterToast(this, "签收数量不能为0");
            return;
        }
        // With maxCount 5, typing 6 is refused; typing 5 passes. When maxCount is 0 this check is
        // skipped.
        if (maxCount > 0 && count > maxCount) {
            ToastUtils.showShortCenterToast(this, "签收数量不能大于" + maxCount);
            return;
        }
        if (TextUtils.isEmpty(inputTitle.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请输入标题");
            return;
        }
        if (TextUtils.isEmpty(mPersonId)) {
            ToastUtils.showShortCenterToast(this, "请选择人员");
            return;
        }
        // A tap while a post is pending returns without any message.
        if (!sumbittype) return;
        sumbittype = false;
        Map<String, String> params = new HashMap<>();
        params.put("title", inputTitle.getText().toString());
        params.put("signForDate", mSignforDate.getText().toString());
        params.put("userIdSign", mPersonId);
        params.put("remark", inputRemark.getText().toString());
        // One row in "id|count" form, for example orderdetailId 12 and count 3 give "12|3.0".
        params.put("confirmnum", orderdetailId + "|" + count);
        // The remark is sent twice: plain, and keyed to the row as "id|remark".
        params.put("remarkStr", orderdetailId + "|" + inputRemark.getText().toString());
        params.put("v", "1");
        setLoadingDiaLog(true);
        // 20872 is the request code that onSuccess matches before reading the reply.
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=chioceok&orderid=" + orderId
                + "&orderDetailIdStr=" + orderdetailId + "&projectId=" + projectId, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The order and goods detail screens reload from these broadcasts and the event;
                // all three are sent before finish, and only when the status is 200.
                BRConstants.sendBroadcastActivity(this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                finish();
            } else {
                // On a server refusal the form stays open with its input, so the user can retry.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // The network failure also re-enables submitting, so another tap posts again.
        sumbittype = true;
        ToastUtils.showShortCenterToast(this, "网络请求失败，请稍后重试");
    }
}
