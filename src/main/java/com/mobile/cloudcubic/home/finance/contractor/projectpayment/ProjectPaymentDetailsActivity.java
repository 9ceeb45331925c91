/*
 * Fills in the two hooks of BaseBusinessDetailsActivity. requestDetails sends the request, and
 * showDetails turns the reply's data object into labelled rows in a fixed order. setTitleString
 * names the screen.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.home.coordination.process.BaseBusinessDetailsActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * 项目付款详情: the project payment an approval ("xmfk") is about, opened from the approval's
 * business row (IntentBusiness) with "id". The screen itself is BaseBusinessDetailsActivity's.
 * <p>
 * Loads it as the payment-order details screen does: POST /api/Financial/GetPaidDetail with
 * {"id": id}; shows the bill number, project, payee, amounts, creation, state and remarks of
 * data. A status other than 200 is shown in a dialog that closes the screen.
 */
public class ProjectPaymentDetailsActivity extends BaseBusinessDetailsActivity {

    @Override
    protected void requestDetails() {
        // A missing "id" extra sends 0 rather than failing here.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidDetail", Config.GETDATA_CODE,
                mapParameter(put("id", getIntent().getIntExtra("id", 0))), this);
    }

    @Override
    protected void showDetails(JSONObject data) {
        // getString gives null for a missing key; addRow then receives that null as is, while the
        // money rows map it to "".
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

    /**
     * Null becomes "" so a missing amount shows blank rather than "¥null". Example: "1200.50"
     * gives "¥1200.50"; the value is not parsed or rounded.
     */
    private static String money(String value) {
        return value == null ? "" : "¥" + value;
    }

    @Override
    protected String setTitleString() {
        return "项目付款详情";
    }
}
