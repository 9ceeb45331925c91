/*
 * Reads the order id, project and type from the Intent in onCreate and finds the six text views.
 * It then shows the loading dialog and issues one GET with request code 355. The reply comes back
 * to onSuccess, which hides the dialog and either alerts the server's message or fills the views
 * from the data object, using statusText for the numeric state. onFailure hides the dialog and
 * hands the failure to Config. The views must be found before the request goes out, because
 * onSuccess writes to them.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 单据详情: the head of a purchase order (or of a return order when requestType is 1), opened
 * from the head of its material list. It loads the order as that list does and shows its number,
 * project, amount, count, state and approval flow.
 * Extras: projectId, oderId (the order), requestType (0 purchase, 1 return).
 */
public class PurchaseMaterialsDetailsActivity extends BaseActivity {

    private int projectId;
    private int orderId;
    private int requestType;
    private TextView orderNoTv, projectNameTv, amountTv, countTv, statusTv, flowTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_materialsdetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId", 0);
        // The extra key is spelled oderId, so callers must put the order under that name; a
        // missing extra gives 0.
        orderId = getIntent().getIntExtra("oderId", 0);
        requestType = getIntent().getIntExtra("requestType", 0);
        // Any other requestType leaves the title as it is.
        if (requestType == 1) {
            setTitleContent("退货单详情");
        }
        orderNoTv = (TextView) findViewById(R.id.materials_details_orderno_tx);
        projectNameTv = (TextView) findViewById(R.id.materials_details_projectname_tx);
        amountTv = (TextView) findViewById(R.id.materials_details_amount_tx);
        countTv = (TextView) findViewById(R.id.materials_details_count_tx);
        statusTv = (TextView) findViewById(R.id.materials_details_status_tx);
        flowTv = (TextView) findViewById(R.id.materials_details_flow_tx);
        setLoadingDiaLog(true);
        // tabIndex=-1 is sent as it stands; the code 355 comes back to onSuccess and onFailure as
        // code, though neither branches on it.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + orderId
                + "&requestType=" + requestType + "&tabIndex=-1&projectId=" + projectId, 355, this);
    }

    @Override
    protected String setTitleString() {
        return "单据详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog is hidden before the status check so an error reply closes it too.
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // getIntValue reads a missing status as 0, so a reply without one also takes this branch.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // getString gives null for an absent field, and setText shows null as empty text.
        JSONObject data = json.getJSONObject("data");
        orderNoTv.setText(data.getString("orderNo"));
        projectNameTv.setText(data.getString("projectName"));
        amountTv.setText("¥ " + data.getString("totalAmount"));
        countTv.setText(data.getString("countStr"));
        // A missing status reads as 0 and so shows as unsubmitted.
        statusTv.setText(statusText(data.getIntValue("status")));
        flowTv.setText(data.getString("flowStr"));
    }

    /** The order's state as its list screen names it: 0 unsubmitted, 1 submitted, 2 approved, 3 purchase orders made. */
    private static String statusText(int status) {
        switch (status) {
            case 0:
                return "未提交";
            case 1:
                return "已提交";
            case 2:
                return "已审核";
            case 3:
                return "已生成订单";
            // Any other value, for example 4, shows an empty label rather than a number.
            default:
                return "";
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        // Hidden first, as in onSuccess, so every reply closes the dialog opened in onCreate.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }
}
