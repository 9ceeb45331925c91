/*
 * Shows a paged list of entries for one project, loaded from a server endpoint into a list inside
 * a pull-to-refresh scroll view. The first load, pull-down and pull-up all send a GET tagged with
 * request code 355. Pull-down and pull-up first set pageIndex, and onSuccess uses pageIndex to
 * decide whether to replace the list or append to it. pageIndex and reportList are shared by the
 * refresh listener, the network callbacks and the adapter. The adapter holds the same list
 * instance, so onSuccess changes the list in place and then notifies it.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ReportHistoryAdapter;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 报备历史
 */
public class ReportHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page of the latest page request. Pull-down sets it to 1, pull-up adds one, and a
     * failed page request takes one back off.
     */
    private int pageIndex = 1;
    /**
     * The adapter is built on this same instance, so the list must be changed in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<ReportHistory> reportList = new ArrayList<>();
    private ListViewScroll mReportListView;
    private ReportHistoryAdapter mAdapter;
    /**
     * Comes from the intent extra and falls back to 0 when the extra is absent. It goes into the
     * url and is also passed to the adapter.
     */
    private int  projectId;
    private String url;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_reporthistory_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId",0);
        // Built once. The page index and page size are not part of it; they are passed separately
        // to each GET_PAGE call.
        url = "/mobilehandle/client/myclienttreasure.ashx?action=reporthistory&projectid="+projectId;
        mReportListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // BOTH turns on the pull-down and pull-up gestures, which drive the two listener methods
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mReportListView,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Going back to page 1 makes onSuccess clear the list before adding rows, so a
                // refresh replaces the list instead of appending to it.
                pageIndex = 1;

                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ReportHistoryActivity.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Advanced before the request is sent. If the request fails, onFailure steps it
                // back, so with page 2 shown, a failed request for page 3 leaves pageIndex at 2
                // and the next pull-up asks for page 3 again.
                pageIndex = pageIndex+1;
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ReportHistoryActivity.this);

            }
        });
        mAdapter = new ReportHistoryAdapter(this,reportList,projectId);
        mReportListView.setAdapter(mAdapter);
        mReportListView.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Initial load; pageIndex is still 1 here.
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,this);
    }

    /**
     * 初始化表头
     */
    @Override
    protected String setTitleString() {
        return "报备历史";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the refresh indicator are stopped before the code is checked, so
        // they also stop on a non-200 status.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Only page 1 clears the list; every later page is appended.
                if (pageIndex == 1){
                    reportList.clear();
                }
                // The data field holds a JSON string whose rows field is parsed as an array. A
                // missing rows value gives null, which the next check skips.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null){
                    for (int i=0;i<row.size();i++){
                        // Each row is re-parsed from its string form, and null rows are skipped. A
                        // missing integer key reads as 0.
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null){
                            ReportHistory entity = new ReportHistory();
                            entity.id = obj.getIntValue("id");
                            entity.createTime = obj.getString("createTime");
                            entity.treasureDate = obj.getString("treasureDate");
                            entity.reachDate = obj.getString("reachDate");
                            entity.reachState = obj.getString("reachState");
                            entity.userName = obj.getString("userName");
                            entity.treasureUserName = obj.getString("treasureUserName");
                            entity.remark = obj.getString("remark");
                            entity.isReach = obj.getIntValue("isReach");
                            entity.treasureId = obj.getIntValue("treasureId");
                            entity.isExpired = obj.getIntValue("isExpired");
                            reportList.add(entity);
                        }
                    }
                }
                // Called even when no rows were added, so a page-1 reload with no rows shows an
                // empty list.
                mAdapter.notifyDataSetChanged();
            } else
                DialogBox.alert(this, jsonobj.getString("msg"));
        }else if (code == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                // Reloading from page 1 replaces the list with fresh rows.
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
            } else
                DialogBox.alert(this, josnobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only page requests are rolled back, and never below page 1. Pages 2 and up lose the
        // increment made by the pull-up.
        if (code == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
