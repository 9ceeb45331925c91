/*
 * Shows panorama recharge records: a summary of remaining and total counts, plus a paged list of
 * records grouped by time string, each group holding detail rows. pageIndex is the page number:
 * pull-down sets it to 1 and pull-up adds 1, _getData requests that page with code 732, and
 * onSuccess clears beanList on page 1 or appends later pages. When a page's first group has the
 * same time as the last group shown, its rows merge into that group, so a group split across pages
 * appears once. The add button opens PanoramaRechargeActivity with the amount from the latest
 * response.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 说明：全景充值
 */
public class PanoramaRechargeBalanceListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private ListViewScroll smsDetailLv;
    private PullToRefreshScrollView mScrollView;
    //记录页数
    private int pageIndex = 1;
    //请求参数
    private String headUrl = "/mobileHandle/overallview/overallview.ashx?action=orderlist";
    private List<SmsMonthBean> beanList = new ArrayList<>();
    private PanoramaRechargeBalanceListAdapter detailAdapter;
    private TextView remaincountTx,inallcountTx,addFrequencyTx;
    /**
     * Holds data.amount from the latest successful response, and stays 0 until one arrives.
     */
    private int amount;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_panoramarechargebalancelist_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLoadingDiaLog(true);
        _getData();
    }

    public void _getData() {
        setLoadingDiaLog(true);
        // Code 732 is the only code onSuccess handles.
        _Volley().volleyStringRequest_GET_PAGE(headUrl, pageIndex, Config.pageSize, 732, this);
    }


    /**
     * 功能：初始化界面
     */
    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        remaincountTx=(TextView)findViewById(R.id.remaincount_tx);
        inallcountTx=(TextView)findViewById(R.id.inallcount_tx);
        addFrequencyTx=(TextView)findViewById(R.id.add_frequency_tx);
        addFrequencyTx.setOnClickListener(this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        smsDetailLv = (ListViewScroll) findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv, this);
        detailAdapter = new PanoramaRechargeBalanceListAdapter(this, beanList);
        smsDetailLv.setAdapter(detailAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_frequency_tx:   //增加次数
                // Sends the amount known at click time, which is 0 if no response has arrived yet.
                startActivity( new Intent(this, PanoramaRechargeActivity.class).putExtra("amount",amount));
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator stops before the status is checked, so it also stops on a non-200
        // reply.
        mScrollView.onRefreshComplete();
        if (code == 732) {
            final JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                // The summary fields are overwritten by every page, so the counts shown come from
                // the latest response.
                JSONObject object=jsonIsTrue.getJSONObject("data");
                amount=object.getIntValue("amount");
                remaincountTx.setText(""+object.getIntValue("remaincount"));
                inallcountTx.setText("共制作全景"+object.getIntValue("inallcount")+"次");
                //下拉刷新重置list
                if (pageIndex == 1) {
                    beanList.clear();
                }
                JSONArray array = object.getJSONArray("item");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject months = array.getJSONObject(i);
                        SmsMonthBean bean = new SmsMonthBean();
                        bean.date = months.getString("time");
                        // For example, an allcount of 3 gives "+3次". This text is only kept when
                        // the entry starts a new group; in the merge branch it is dropped.
                        bean.getCount = "+" + months.getIntValue("allcount") + "次";
                        // Example: page 1 ends with a group timed T and page 2 starts with T, so
                        // page 2's rows join the existing group, and that group's getCount keeps
                        // page 1's value. The last group's date must be non-null, since equals is
                        // called on it.
                        if (beanList.size() > 0 && beanList.get(beanList.size() - 1).date.equals(bean.date)) {
                            JSONArray arrayChild = months.getJSONArray("data");
                            if (arrayChild != null) {
                                //与上一条记录日期相同，则并入上一条记录
                                for (int j = 0; j < arrayChild.size(); j++) {
                                    JSONObject child = arrayChild.getJSONObject(j);
                                    SmsDetailBean detailBean = new SmsDetailBean();
                                    // Merged rows take their title from "paytype", whereas rows of
                                    // a new group take it from "remark".
                                    detailBean.title = child.getString("paytype");
                                    detailBean.amount=child.getIntValue("amount");
                                    detailBean.sendTime = child.getString("datetime");
                                    detailBean.sendCount = child.getIntValue("count");
                                    beanList.get(beanList.size() - 1).beanList.add(detailBean);
                                }
                            }
                        } else {
                            JSONArray arrayChild = months.getJSONArray("data");
                            if (arrayChild != null) {
                                for (int j = 0; j < arrayChild.size(); j++) {
                                    JSONObject child = arrayChild.getJSONObject(j);
                                    SmsDetailBean detailBean = new SmsDetailBean();
                                    detailBean.title = child.getString("remark");
                                    detailBean.amount=child.getIntValue("amount");
                                    detailBean.sendTime = child.getString("datetime");
                                    detailBean.sendCount = child.getIntValue("count");
                                    bean.beanList.add(detailBean);
                                }
                            }
                            // The group is added only after its rows are filled.
                            beanList.add(bean);
                        }
                    }
                }
                detailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config.setRequestFailure reports the error, and the list and summary keep their previous
        // contents.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "记录";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The next page's groups are appended, or merged with the last group, in onSuccess.
        pageIndex++;
        _getData();
    }
}
