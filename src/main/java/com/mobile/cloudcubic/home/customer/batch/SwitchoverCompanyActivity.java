package com.mobile.cloudcubic.home.customer.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * 转移公司: moves the selected customers ("ids", shown from "custList") to another company. The
 * companies are those the customer form offers (GET /mobileHandle/client/myclientadd.ashx?action=list,
 * data.company: companyname, companycode); the chosen one is posted as
 * requestUrl + "&companycode=CODE" with the ids in the form. On success "BatchCustomerList" is
 * posted so the batch list reloads, and the answer's msg closes the screen.
 */
public class SwitchoverCompanyActivity extends BaseActivity implements View.OnClickListener {

    private static final int CODE_COMPANIES = 732;
    private static final int CODE_SUBMIT = 20872;

    private String requestUrl, ids;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private final List<Company> mCompanies = new ArrayList<>();
    private TextView mSelectTx;
    private String mCompanyCode = "";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestUrl = getIntent().getStringExtra("requestUrl");
        ids = getIntent().getStringExtra("ids");
        Object passed = getIntent().getSerializableExtra("custList");
        if (passed instanceof ArrayList) {
            mList = (ArrayList<AllCustomerList>) passed;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        BatchHeader.show(this, mList);
        findViewById(R.id.find_customer_linear).setOnClickListener(this);
        ((TextView) findViewById(R.id.select_post_tx)).setText("转移到公司");
        mSelectTx = (TextView) findViewById(R.id.select_tx);
        mSelectTx.setHint("请选择公司");
        mSelectTx.setOnClickListener(this);
        findViewById(R.id.submit_titx).setOnClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", CODE_COMPANIES, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_transfer_activity);
    }

    @Override
    protected String setTitleString() {
        return "转移公司";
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
        switch (view.getId()) {
            case R.id.find_customer_linear:
                startActivity(new Intent(this, SelectBatchCustomerListActivity.class).putExtra("custList", mList));
                break;
            case R.id.select_tx:
                if (mCompanies.isEmpty()) {
                    ToastUtils.showShortCenterToast(this, "暂无可选公司");
                    return;
                }
                ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                        .setTitle("请选择公司").setCancelable(true).setCanceledOnTouchOutside(true);
                for (int i = 0; i < mCompanies.size(); i++) {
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
                break;
            case R.id.submit_titx:
                if (TextUtils.isEmpty(mCompanyCode)) {
                    ToastUtils.showShortCenterToast(this, "请选择公司");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("ids", ids == null ? "" : ids);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST(requestUrl + "&companycode=" + mCompanyCode, CODE_SUBMIT, params, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (code == CODE_COMPANIES) {
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            mCompanies.clear();
            JSONObject data = json.getJSONObject("data");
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
        } else if (code == CODE_SUBMIT) {
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post("BatchCustomerList");
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
