/*
 * Shows a read-only collection bill detail screen built only from Intent extras, with no network
 * request. onCreate reads billId and calls initView. initView fills order_name, clears
 * details_linear and appends spacer views from getLinesView alternating with label/value rows from
 * getDetailsGroup. The mBillType extra decides which amount rows appear. Pull-to-refresh and the
 * request callbacks only stop the refresh indicator and loading dialog.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;

/**收款单详情*/
@SuppressLint("HandlerLeak")
public class CollectionOrderBillDetailsActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;

    private LinearLayout detailsLinear;

    private int billId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        billId =getIntent().getIntExtra("billId",0);
        initView();
    }

    private void initView(){
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but nothing is refetched here, so each refresh handler
        // below only ends the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        getTextView(R.id.order_name).setText(getIntent().getStringExtra("byType"));

        // Clearing first keeps a repeated call from duplicating rows; the order of the addView
        // calls is the on-screen order, with an 8dp gap before every row.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this, "收入项目：",getIntent().getStringExtra("incomeProject")));
        // mBillType 1 shows project address, bill amount, received and unreceived amounts; any
        // other value, including the default 0 for a missing extra, shows only the bill amount.
        if (getIntent().getIntExtra("mBillType",0)==1) {
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this, "项目地址：",getIntent().getStringExtra("projectName")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this, "单据金额：","¥"+getIntent().getStringExtra("billPrice")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this, "已收金额：","¥"+getIntent().getStringExtra("receivePrice")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this, "未收金额：","¥"+getIntent().getStringExtra("noReceivePrice")));
        } else {
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this, "单据金额：","¥"+getIntent().getStringExtra("billPrice")));
        }
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this, "本次收款：","¥"+getIntent().getStringExtra("currentPrice")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this, "折扣金额：","¥"+getIntent().getStringExtra("discountPrice")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this, "备注：",getIntent().getStringExtra("remark")));
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int flat) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * Request code 357 closes the screen; finish only schedules closing, so
     * Config.setRequestFailure still runs and reports the error.
     */
    @Override
    public void onFailure(Object result, int flat) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(flat==357){
            finish();
        }
        Config.setRequestFailure(this,result);
    }

    /**
     * initView expects this layout to contain details_linear, pullScrollview and order_name.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_bill_details_activity);
    }
    @Override
    protected String setTitleString() {
        return "详情";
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
    }

    /**生成一行详情：标题加内容*/
    private RelativeLayout getDetailsGroup(Activity mContext, String names, String texts){
        // The label gets view id 100000003 and the value is laid out RIGHT_OF that same id, so the
        // two numbers must stay equal for the value to sit beside its label.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext,ViewGroup.LayoutParams.MATCH_PARENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT,mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext,100000003
                ,mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),14
                ,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,names)
                ,lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF,100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext,10000005
                ,mContext.getResources().getColor(R.color.purpose_important_color_212121),14
                ,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,texts);
        posiText.setText(texts);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText,contentParams);

        // The Activity is cast to View.OnClickListener, so a caller that does not implement it
        // throws ClassCastException; with this activity the listener is the empty onClick, so taps
        // do nothing.
        layout.setOnClickListener((View.OnClickListener)mContext);
        return layout;
    }

    /**生成一个分割线*/
    private View getLinesView(Activity mContext,int height){
        // A blank spacer with no background, so the gap shows the parent; height is in dp,
        // converted by Utils.dip2px, and LinearLayout params match details_linear, its only parent
        // here.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dip2px(mContext,height));
        lines.setLayoutParams(linesParams);
        return lines;
    }
}
