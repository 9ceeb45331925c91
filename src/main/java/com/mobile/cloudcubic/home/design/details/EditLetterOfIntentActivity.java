/*
 * Reuses the parent's create form and changes only where its data comes from and goes to. onCreate
 * runs the parent's setup first, so the inherited fields exist before the detail GET (code 357) is
 * sent. saveUrl points the parent's save at the edit endpoint. onSuccess handles only code 357
 * itself and passes every other code, including the save's answer, to the parent.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 编辑意向书: the form of CreatedLetterOfIntentActivity filled from the letter's detail, as
 * ToPayForDetailsActivity loads it (GET /mobileHandle/designphase/letterInfoHandle.ashx
 * ?action=detailv1&amp;id=ID&amp;type=T: receivableDeposit, realprice, dateOfReceipt, memo), and
 * saved to letterInfoHandle.ashx?action=editv1&amp;id=ID&amp;projectid=P&amp;type=T.
 * <p>
 * Extras: "projectId", "id" (the letter) and "type" (ints).
 */
public class EditLetterOfIntentActivity extends CreatedLetterOfIntentActivity {

    /**
     * Read after super.onCreate. Both default to 0 and are reused in the detail URL and in
     * saveUrl.
     */
    private int id, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=detailv1&id=" + id + "&type=" + type, 357, this);
    }

    @Override
    protected String saveUrl() {
        return "/mobileHandle/designphase/letterInfoHandle.ashx?action=editv1&id=" + id + "&projectid=" + projectId + "&type=" + type;
    }

    @Override
    public void onSuccess(String result, int code) {
        // Returning right after delegating leaves the parent's handling of its own codes
        // unchanged, including clearing its loading dialog.
        if (code != 357) {
            super.onSuccess(result, code);
            return;
        }
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A failed detail load closes the screen, since there is no letter to fill in.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data != null) {
            mReceivableEdit.setText(data.getString("receivableDeposit"));
            mRealPriceEdit.setText(data.getString("realprice"));
            mDateTx.setText(data.getString("dateOfReceipt"));
            // With data missing, the inherited fields keep whatever the parent's setup left in
            // them.
            mMemoEdit.setText(data.getString("memo"));
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑意向书";
    }
}
