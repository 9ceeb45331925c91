/*
 * Collects a delay request for one design progress item and sends it in a single POST. onCreate
 * only wires the date row and the submit button. onClick either opens the date dialog for
 * mBeginTx, or checks the three fields in order and sends them with request code 20872. onSuccess
 * acts only on that code and posts the detail screen's event before the closing dialog.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请延期 of a design progress item: from which day, by how many days, and why.
 * <p>
 * Extras: "cspId" (int, the item) and "projectId" (int). The day, the number of days and the
 * reason are required ("请选择延期开始时间", "请输入延期天数", "请输入延期原因"). "提交" POSTs beginDate,
 * days and remark to /mobileHandle/designphase/designSchemeDelayHandle.ashx?action=add
 * &amp;designschemeitem=ID&amp;projectid=P (the handler whose status the item's detail screen
 * reads); on status 200 the detail screen reloads ("ProgressDetails") and this one closes with the
 * answer's msg.
 */
public class ProgressExtensionRequestActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBeginTx;
    private EditText mDaysEdit, mRemarkEdit;
    /**
     * Both default to 0 when the extra is missing and are used as they are in the POST URL.
     */
    private int cspId, projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mBeginTx = (TextView) findViewById(R.id.delay_begin_tx);
        mDaysEdit = (EditText) findViewById(R.id.delay_days_edit);
        mRemarkEdit = (EditText) findViewById(R.id.delay_remark_edit);
        findViewById(R.id.delay_begin_rela).setOnClickListener(this);
        findViewById(R.id.delay_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delay_begin_rela) {
            // The dialog is given the TextView's id. No other code in this class sets mBeginTx, so
            // the date the submit check reads comes only from here.
            ContractView.showDataTimeDialog(this, R.id.delay_begin_tx, 0, 0);
        } else if (v.getId() == R.id.delay_submit_btn) {
            // The checks run in the order shown and stop at the first failure, so one message
            // appears per tap. The date text is not trimmed, unlike the two typed fields.
            if (TextUtils.isEmpty(mBeginTx.getText().toString())) {
                ToastUtils.showShortCenterToast(this, "请选择延期开始时间");
                return;
            }
            if (TextUtils.isEmpty(mDaysEdit.getText().toString().trim())) {
                ToastUtils.showShortCenterToast(this, "请输入延期天数");
                return;
            }
            if (TextUtils.isEmpty(mRemarkEdit.getText().toString().trim())) {
                ToastUtils.showShortCenterToast(this, "请输入延期原因");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("beginDate", mBeginTx.getText().toString());
            // Sent as the trimmed text; no numeric parsing happens on this side.
            params.put("days", mDaysEdit.getText().toString().trim());
            params.put("remark", mRemarkEdit.getText().toString().trim());
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=add&designschemeitem=" + cspId
                    + "&projectid=" + projectId, 20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Answers with other codes are ignored, though the loading dialog is cleared for every
        // code.
        if (code == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // On any status other than 200 the form keeps its contents, so the user can change
            // them and submit again.
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post("ProgressDetails");
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A network failure keeps the form filled, as a rejected answer does.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_extensionrequest_activity);
    }

    @Override
    protected String setTitleString() {
        return "申请延期";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * The title bar's operation does nothing; submitting happens only through the in-layout
     * button.
     */
    @Override
    protected void onIntentClick(View view) {
    }
}
