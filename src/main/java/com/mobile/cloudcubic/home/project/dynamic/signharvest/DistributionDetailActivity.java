/*
 * onCreate wires the views and list, registers a "commodity_details" receiver and starts the first
 * load. Every load, whether first, pull-down or broadcast, goes through getData, and onSuccess
 * rebuilds the shared mList in place. The sign and refuse buttons share onClick, which collects
 * the rows marked as picked and opens the matching screen. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.adapter.DistributionDetailsAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送详情: one goods-distribution sign bill and its materials, to sign for or refuse.
 * <p>
 * Extras: "projectId" (int), "id" (int, the sign bill), and from notices also "isdetail" (int) and
 * "intentType" (2). It loads GET /mobilehandle/materialapply/goodsdistribution.ashx?action=signdetail
 * &signid=ID&projectId=P&isdetail=D; data holds billNo, title, statusStr, date, name and the
 * materials under "rows" (fields as in the purchase order detail: id, imgPath, j_name, j_spec,
 * unitName, orderStatus, orderStatusStr, qty, postQty, confirmCount, isConfirm, isShowPostQty) and
 * isShowAllOk ("0": the materials can still be picked). Picked materials go to
 * EditMaterialsSignForConfirmActivity (签收) or EditMaterialsSignDenyVisaActivity (拒签), which post
 * updateordersign / refusesign for this bill and broadcast "commodity_details", which reloads this
 * screen. Nothing is handed back.
 */
public class DistributionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three come from the extras and are sent on every load; a missing extra gives 0.
     */
    private int projectId;
    private int id;
    private int isdetail;
    /**
     * Kept from the latest load so they can be passed on to the sign or refuse screen; they start
     * empty, so a tap before the first reply sends empty strings.
     */
    private String mTitle = "", mName = "", mDate = "";

    private PullToRefreshScrollView mScrollView;
    private TextView mBillNoTx, mTitleTx, mStatusTx, mDateTx;
    private View mOperationLinear;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * then notified, never replaced.
     */
    private final List<CommodityInfo> mList = new ArrayList<>();
    private DistributionDetailsAdapter mAdapter;
    private RefreshReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        isdetail = getIntent().getIntExtra("isdetail", 0);

        mBillNoTx = (TextView) findViewById(R.id.distribution_bill_no_tx);
        mTitleTx = (TextView) findViewById(R.id.distribution_title_tx);
        mStatusTx = (TextView) findViewById(R.id.distribution_status_tx);
        mDateTx = (TextView) findViewById(R.id.distribution_date_tx);
        mOperationLinear = findViewById(R.id.distribution_operation_linear);
        findViewById(R.id.distribution_sign_tx).setOnClickListener(this);
        findViewById(R.id.distribution_refuse_tx).setOnClickListener(this);

        ListViewScroll listView = (ListViewScroll) findViewById(R.id.distribution_list);
        ScrollConstants.setListViewEmpty(listView, this);
        mAdapter = new DistributionDetailsAdapter(this, mList);
        listView.setAdapter(mAdapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.distribution_scroll);
        // Only pull-down refreshes; pull-up just ends its animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        mReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("commodity_details");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        // The first load, also run on pull-down and on each "commodity_details" broadcast.
        getData();
    }

    private void getData() {
        // The dialog is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // 355 is the request code that onSuccess checks.
        _Volley().volleyRequest_GET("/mobilehandle/materialapply/goodsdistribution.ashx?action=signdetail&signid=" + id
                + "&projectId=" + projectId + "&isdetail=" + isdetail, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull animation is ended before the code check, so it always stops.
        mScrollView.onRefreshComplete();
        if (code != 355) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // A reply without data leaves the header and list from the previous load.
        if (data == null) {
            return;
        }
        mTitle = nonNull(data.getString("title"));
        mName = nonNull(data.getString("name"));
        mDate = nonNull(data.getString("date"));
        mBillNoTx.setText("单号：" + nonNull(data.getString("billNo")));
        mTitleTx.setText(mTitle);
        mStatusTx.setText(nonNull(data.getString("statusStr")));
        mDateTx.setText(mDate);
        // Materials can be picked for signing only while the bill is open for it.
        boolean canSign = "0".equals(data.getString("isShowAllOk"));
        // The sign and refuse buttons are shown only while picking is allowed.
        mOperationLinear.setVisibility(canSign ? View.VISIBLE : View.GONE);

        // Clearing first makes a reload replace the rows instead of appending to them.
        mList.clear();
        JSONArray rows = data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Null entries in rows are skipped.
                if (row == null) {
                    continue;
                }
                CommodityInfo info = new CommodityInfo();
                info.id = row.getIntValue("id");
                info.imgPath = row.getString("imgPath");
                info.j_name = row.getString("j_name");
                info.j_spec = row.getString("j_spec");
                info.unitName = row.getString("unitName");
                info.orderStatusStr = row.getString("orderStatusStr");
                info.orderStatus = row.getIntValue("orderStatus");
                info.remark = row.getString("remark");
                info.qty = row.getFloatValue("qty");
                info.postQty = row.getFloatValue("postQty");
                info.confirmCount = row.getFloatValue("confirmCount");
                info.isConfirm = row.getIntValue("isConfirm");
                info.isShowPostQty = row.getIntValue("isShowPostQty");
                // Every row carries the state of the whole bill: 0 while it can be signed,
                // otherwise 1.
                info.isAllConfirm = canSign ? 0 : 1;
                // Picks are reset on every load, so the reload after a save starts with nothing
                // chosen.
                info.isChoise = 0;
                mList.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        // Both buttons land here; only rows with isChoise 1 are collected.
        ArrayList<CommodityInfo> chosen = new ArrayList<>();
        for (CommodityInfo info : mList) {
            if (info.isChoise == 1) {
                chosen.add(info);
            }
        }
        if (chosen.size() == 0) {
            ToastUtils.showShortCenterToast(this, "请选择材料");
            return;
        }
        // The refuse button opens the refusal screen; any other id opens the sign-for screen.
        Class<?> target = v.getId() == R.id.distribution_refuse_tx
                ? EditMaterialsSignDenyVisaActivity.class : EditMaterialsSignForConfirmActivity.class;
        Intent intent = new Intent(this, target);
        intent.putExtra("projectId", projectId);
        // The sign bill id is passed under "orderId".
        intent.putExtra("orderId", id);
        // The picked rows go as a Serializable ArrayList of CommodityInfo.
        intent.putExtra("materilslist", chosen);
        intent.putExtra("orderTime", mDate);
        intent.putExtra("name", mName);
        intent.putExtra("title", mTitle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    /** The sign and refuse screens send "commodity_details" when they have saved. */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast triggers a full reload through getData.
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_signharvest_distributiondetail_activity);
    }

    @Override
    protected String setTitleString() {
        return "配送详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
