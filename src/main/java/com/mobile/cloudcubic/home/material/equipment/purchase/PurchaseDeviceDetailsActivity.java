/*
 * onCreate takes the order and project ids from the intent, wires the text views and a
 * three-column picture grid backed by urlList, shows the loading dialog and sends a single GET for
 * the order, answered under code 732. onSuccess closes the dialog and either alerts the server's
 * msg when status is not 200, or fills every view from data and rebuilds urlList from the
 * imageRows paths. onFailure closes the dialog and passes the error to Config.setRequestFailure.
 * Nothing reloads the order after that first request.
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.RemarkPictureAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备申购单详情: the head of one device purchase request (extra "oderId"): number, project,
 * order and delivery dates, status, maker, auditor, remark and pictures.
 */
public class PurchaseDeviceDetailsActivity extends BaseActivity {

    /**
     * Both ids fall back to 0 when the extra is missing, and the request is still sent with that
     * 0.
     */
    private int orderId;
    private int projectId;
    private TextView titleTv, projectNameTv, orderDateTv, sendDateTv, statusTv, makerTv, auditTv, auditDateTv, remarkTv;
    /**
     * Shared by reference with pictureAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<String> urlList = new ArrayList<>();
    private RemarkPictureAdapter pictureAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_purchase_device_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The list screen passes the order id under the key "oderId".
        orderId = getIntent().getIntExtra("oderId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        titleTv = (TextView) findViewById(R.id.tv_title);
        projectNameTv = (TextView) findViewById(R.id.projectname_tx);
        orderDateTv = (TextView) findViewById(R.id.tv_buy_date);
        sendDateTv = (TextView) findViewById(R.id.tv_time);
        statusTv = (TextView) findViewById(R.id.tv_order_status);
        makerTv = (TextView) findViewById(R.id.tv_maker_people);
        auditTv = (TextView) findViewById(R.id.tv_check_people);
        auditDateTv = (TextView) findViewById(R.id.tv_to_examine_date);
        remarkTv = (TextView) findViewById(R.id.tv_remark);
        RecyclerView pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        pictureRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        pictureAdapter = new RemarkPictureAdapter(this, urlList);
        pictureRecyv.setAdapter(pictureAdapter);
        // Shown here and hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // onSuccess does not check the code, as this is the screen's only request.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestdetail&orderId=" + orderId + "&projectId=" + projectId, 732, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            // Returns before touching any view, so the screen keeps its layout's texts.
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            return;
        }
        JSONObject data = jsonIsTrue.getJSONObject("data");
        titleTv.setText(data.getString("orderNo"));
        // Only this line guards against null because it prefixes a label: a missing projectName
        // shows 项目名称： alone instead of ending in null.
        projectNameTv.setText("项目名称：" + nullToEmpty(data.getString("projectName")));
        orderDateTv.setText(data.getString("orderDate"));
        sendDateTv.setText(data.getString("sendDate"));
        statusTv.setText(data.getString("statusStr"));
        makerTv.setText(data.getString("createUserName"));
        auditTv.setText(data.getString("auditUserName"));
        auditDateTv.setText(data.getString("auditTime"));
        remarkTv.setText(data.getString("remark"));
        // Clearing first keeps a repeated answer from doubling the pictures.
        urlList.clear();
        JSONArray images = data.getJSONArray("imageRows");
        // Without imageRows the grid is left empty.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                urlList.add(images.getJSONObject(i).getString("path"));
            }
        }
        pictureAdapter.notifyDataSetChanged();
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "申购单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
