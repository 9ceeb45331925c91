/*
 * Loads one payment bill from the server and shows it as label and value rows inside a
 * pull-to-refresh scroll view. onCreate reads the bill id from the intent, prepares the views and
 * sends a POST request. The reply arrives in onSuccess or onFailure, which match it by request
 * code 357. A good reply goes to getDateList, which clears the container and rebuilds it from rows
 * made by getDetailsGroup, with a spacer from getLinesView before each row. Pulling down repeats
 * the request and the rebuild, while pulling up only stops the refresh indicator.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * <p>
 * 描述: 财务(付款单管理 付款单详情)
 */
@SuppressLint("HandlerLeak")
public class PaymentOrderBillDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * billId is 0 when the intent has no "billId" extra, and that value is still sent as the
     * request's "id".
     */
    private int billId, mBillType;
    private LinearLayout detailsLinear;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("billId", 0);
        mBillType = getIntent().getIntExtra("mBillType", 0);
        // initView runs before getData so that mScrollView and detailsLinear are set before any
        // response callback uses them.
        initView();
        getData();
    }

    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull directions, but only pull-down reloads the data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 comes back in onSuccess and onFailure, where the switch uses it to
        // route this reply.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidItemDetail", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up has nothing to load, so the refresh is completed at once to stop the indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh is completed here for the first load and for every pull-down.
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:
                getDateList(result);
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:
                // A failed detail request closes the screen. The failure is then still passed to
                // Config.setRequestFailure, which runs for every request code.
                finish();
                break;
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_bill_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's "msg" in an alert and leaves the rows already
        // shown unchanged.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(PaymentOrderBillDetailsActivity.this, jsonIsTrue.getString("msg"));
        } else {
            // The full result is parsed again to read its "data" field. When that field is absent,
            // jsonData is null and the title and rows stay as they were.
            JSONObject tempobj = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(tempobj.getString("data"));
            if (jsonData != null) {
                getTextView(R.id.order_name).setText(jsonData.getString("appendtitle"));
                // The rows are cleared first so that each pull-down refresh replaces them instead
                // of adding a second set.
                detailsLinear.removeAllViews();
                // The layout alternates an 8 dp spacer with a row, giving 14 spacers and 14 rows
                // in total, ending with the remarks row.
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "付款项目：", jsonData.getString("gatheringProject")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "项目地址：", jsonData.getString("projectAddress")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "业主姓名：", jsonData.getString("clientName")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "业主电话：", jsonData.getString("clientTel")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "合同编号：", jsonData.getString("contract")));
                detailsLinear.addView(getLinesView(this, 8));
                // Money values get a "¥" prefix by string concatenation, so a missing field is
                // shown as "¥null".
                detailsLinear.addView(getDetailsGroup(this, "实际付款金额：", "¥" + jsonData.getString("countRealPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "处理中付款金额：", "¥" + jsonData.getString("countHandPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "合计：", "¥" + jsonData.getString("countPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "单据金额：", "¥" + jsonData.getString("receivablePrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "已付金额：", "¥" + jsonData.getString("yfPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "本次支付：", "¥" + jsonData.getString("realPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "折扣金额：", "¥" + jsonData.getString("discountPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "处理中金额：", "¥" + jsonData.getString("savePrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "备注：", jsonData.getString("remarks")));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds one row with the grey label tag1 on the left and the dark value tag2 to its right,
     * centred vertically.
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String tag1, String tag2) {
        RelativeLayout Relacontent = ViewUtils.getRelaLayout(mContext, MATCH_PARENT, WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        Relacontent.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // fixed view id so the content text can be placed to the right of the label
        int projectNameId = 100000003;
        Relacontent.addView(ViewUtils.getHintTextView(mContext, projectNameId, mContext.getResources().getColor(R.color
                .purpose_auxiliary_color_9e9e9e), 14, WRAP_CONTENT, WRAP_CONTENT, tag1), params5);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // RIGHT_OF is resolved only among the children of this RelativeLayout, so each row can
        // reuse the same fixed ids without affecting the others.
        params6.addRule(RelativeLayout.RIGHT_OF, projectNameId);
        params6.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView taskTextView = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R
                .color.purpose_important_color_212121), 14, WRAP_CONTENT, WRAP_CONTENT, tag2);
        taskTextView.setText(tag2);
        // A long value is cut off at its end with an ellipsis.
        taskTextView.setEllipsize(TextUtils.TruncateAt.END);
        Relacontent.addView(taskTextView, params6);
        // mContext is cast to a click listener, so it must implement View.OnClickListener or the
        // cast throws. Here this activity is passed, and its onClick is empty, so tapping a row
        // does nothing.
        Relacontent.setOnClickListener((View.OnClickListener) mContext);
        return Relacontent;
    }

    /**
     * Returns an empty full-width view whose height is dip converted to pixels by Utils.dip2px. It
     * has no background, so it shows only as a gap between rows.
     */
    private View getLinesView(Activity mContext, int dip) {
        View lineview = new View(mContext);
        LinearLayout.LayoutParams paramsppq = new LinearLayout.LayoutParams(MATCH_PARENT, Utils.dip2px(mContext, dip));
        lineview.setLayoutParams(paramsppq);
        return lineview;
    }
}
