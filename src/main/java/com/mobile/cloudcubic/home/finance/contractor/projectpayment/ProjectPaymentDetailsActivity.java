package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 项目付款详情: the project payment an approval ("xmfk") is about, opened from the approval's
 * business row (IntentBusiness) with "id".
 * <p>
 * Loads it as the payment-order details screen does: POST /api/Financial/GetPaidDetail with
 * {"id": id}; shows the bill number, project, payee, amounts, creation, state and remarks of
 * data. A status other than 200 is shown in a dialog that closes the screen.
 */
public class ProjectPaymentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private int id;
    private LinearLayout detailsLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidDetail", 357, mapParameter(put("id", id)), this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code != 357) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        detailsLinear.removeAllViews();
        if (data == null) {
            return;
        }
        addRow("单据编号", data.getString("costCode"));
        addRow("项目", data.getString("projectName"));
        addRow("收款人", data.getString("bankUser"));
        addRow("本次付款", money(data.getString("realPrice")));
        addRow("单据金额", money(data.getString("allprice")));
        addRow("累计付款", money(data.getString("allRealPrice")));
        addRow("创建时间", data.getString("createTime"));
        addRow("单据状态", data.getString("auditStateStr"));
        addRow("备注", data.getString("remarks"));
    }

    private void addRow(String title, String value) {
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, title, value == null ? "" : value));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
    }

    private static String money(String value) {
        return value == null ? "" : "¥" + value;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_business_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目付款详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
