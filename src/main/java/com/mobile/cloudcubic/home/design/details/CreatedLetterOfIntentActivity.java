/*
 * Saves a letter of intent for the project given in the "projectId" extra. onClick opens the date
 * picker or checks the two required inputs, builds the form and POSTs it to saveUrl() with request
 * code 20872. The answer returns through BaseActivity's onSuccess/onFailure callbacks, which close
 * the loading dialog and handle only that code. The views, projectId and saveUrl are protected so
 * a subclass can change the target address.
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
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建意向书: a project's letter of intent (its deposit): the deposit due, the deposit received, the
 * day it was received and a remark.
 * <p>
 * Extra: "projectId" (int). The deposit due and the day are required ("请输入应收定金", "请选择收款日期").
 * "保存" POSTs receivableDeposit, realprice, dateOfReceipt and memo to
 * /mobileHandle/designphase/letterInfoHandle.ashx?action=addv1&amp;projectid=P; on status 200 the
 * letter's detail screen is told to reload ("project_topayfor", isRefresh) and the screen closes
 * with the answer's msg.
 */
public class CreatedLetterOfIntentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Protected so a subclass can read or prefill the same inputs.
     */
    protected EditText mReceivableEdit, mRealPriceEdit, mMemoEdit;
    protected TextView mDateTx;
    protected int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra leaves projectId at 0, which then goes into the save address as is.
        projectId = getIntent().getIntExtra("projectId", 0);
        mReceivableEdit = (EditText) findViewById(R.id.letter_receivable_edit);
        mRealPriceEdit = (EditText) findViewById(R.id.letter_realprice_edit);
        mDateTx = (TextView) findViewById(R.id.letter_date_tx);
        mMemoEdit = (EditText) findViewById(R.id.letter_memo_edit);
        findViewById(R.id.letter_date_rela).setOnClickListener(this);
        findViewById(R.id.letter_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.letter_date_rela) {
            // The picker receives the id of mDateTx, the text that the save check below reads.
            ContractView.showDataTimeDialog(this, R.id.letter_date_tx, 0, 0);
        } else if (v.getId() == R.id.letter_save_btn) {
            // Trimmed, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(mReceivableEdit.getText().toString().trim())) {
                ToastUtils.showShortCenterToast(this, "请输入应收定金");
                return;
            }
            // The date text is only checked for being empty; it comes from the picker, not from
            // typing.
            if (TextUtils.isEmpty(mDateTx.getText().toString())) {
                ToastUtils.showShortCenterToast(this, "请选择收款日期");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("receivableDeposit", mReceivableEdit.getText().toString().trim());
            // realprice and memo are optional and are sent as empty strings when left blank; memo
            // is sent untrimmed.
            params.put("realprice", mRealPriceEdit.getText().toString().trim());
            params.put("dateOfReceipt", mDateTx.getText().toString());
            params.put("memo", mMemoEdit.getText().toString());
            // The dialog is closed again in both onSuccess and onFailure.
            setLoadingDiaLog(true);
            // 20872 pairs this request with the check in onSuccess.
            _Volley().volleyStringRequest_POST(saveUrl(), 20872, params, this);
        }
    }

    /** Where the letter is saved. */
    protected String saveUrl() {
        return "/mobileHandle/designphase/letterInfoHandle.ashx?action=addv1&projectid=" + projectId;
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The broadcast goes out before the closing dialog, so the screen that lists the
                // letters reloads.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor"}, true);
                // alertFins is used on success and alert on failure; the screen closes only after
                // a successful save.
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Transport failures go to the shared handler; any other status is shown from the answer's
        // msg above.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_letterofintent_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建意向书";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
