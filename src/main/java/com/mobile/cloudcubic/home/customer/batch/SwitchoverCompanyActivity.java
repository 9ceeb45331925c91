/*
 * Subclass that keeps the parent's whole flow and swaps only the target. onCreate starts a
 * one-time company request. Its reply fills mCompanies, and the action sheet built from that list
 * sets mCompanyCode and the shown name. selectedQuery turns the code into the suffix the parent's
 * submit adds. onSuccess splits the replies by request code: the company list is handled here, and
 * everything else, such as the submit, goes to the parent.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 转移公司: moves the selected customers ("ids", shown from "custList") to another company. The
 * companies are those the customer form offers (GET /mobileHandle/client/myclientadd.ashx?action=list,
 * data.company: companyname, companycode); the chosen one is posted as
 * requestUrl + "&companycode=CODE" with the ids in the form. On success "BatchCustomerList" is
 * posted so the batch list reloads, and the answer's msg closes the screen.
 * Joined to TransferOfRealEstateActivity: the same screen, with a company picked from a sheet.
 */
public class SwitchoverCompanyActivity extends TransferOfRealEstateActivity {

    /**
     * Request code that tells the company-list reply apart from the parent's submit reply in
     * onSuccess.
     */
    private static final int CODE_COMPANIES = 732;

    private final List<Company> mCompanies = new ArrayList<>();
    /**
     * An empty code means no company is chosen yet; selectedQuery then returns null and the
     * parent's submit asks for a choice.
     */
    private String mCompanyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already calls target() to build the labels, so target() must not rely on
        // anything set later in this method. It returns a constant, so it does not.
        super.onCreate(savedInstanceState);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", CODE_COMPANIES, this);
    }

    @Override
    protected String target() {
        return "公司";
    }

    @Override
    protected void onSelectClick() {
        // This covers both a reply that has not arrived yet and one that listed no companies.
        if (mCompanies.isEmpty()) {
            ToastUtils.showShortCenterToast(this, "暂无可选公司");
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("请选择公司").setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < mCompanies.size(); i++) {
            // Each sheet item captures its own company, so a tap sets that row's code and name.
            final Company company = mCompanies.get(i);
            dialog.addSheetItem(company.name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    mCompanyCode = company.companycode;
                    mSelectTx.setText(company.name);
                }
            });
        }
        dialog.show();
    }

    @Override
    protected String selectedQuery() {
        // A company whose code is empty or null counts as not chosen.
        return TextUtils.isEmpty(mCompanyCode) ? null : "&companycode=" + mCompanyCode;
    }

    @Override
    public void onSuccess(String result, int code) {
        if (code != CODE_COMPANIES) {
            // The parent hides the loading dialog and handles the submit reply.
            super.onSuccess(result, code);
            return;
        }
        // Hides the loading dialog that onCreate showed for this request.
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Cleared before refilling, so a repeated reply does not duplicate entries.
        mCompanies.clear();
        JSONObject data = json.getJSONObject("data");
        // A reply without data or company leaves the list empty, and the sheet then shows the
        // "暂无可选公司" toast.
        JSONArray rows = data == null ? null : data.getJSONArray("company");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    Company company = new Company();
                    company.name = row.getString("companyname");
                    company.companycode = row.getString("companycode");
                    mCompanies.add(company);
                }
            }
        }
    }
}
