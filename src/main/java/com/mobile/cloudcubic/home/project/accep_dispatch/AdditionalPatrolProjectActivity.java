/*
 * Paged, searchable list of projects from the applyAccept projectlist endpoint. Tapping a project
 * returns its id, name, address and customer name with result code 5414, then closes. Pull-down
 * clears the search and reloads page 1 by GET. Pull-up loads the next page, by POST with KeyWord
 * when a search is active and by GET otherwise, while a search POSTs for page 1. Every request
 * uses code 355 and lands in onSuccess. pageIndex and keyword are shared between the listeners and
 * onSuccess, which replaces the list on page 1 and appends on later pages.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.content.Intent;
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
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.AdditionalPatrolProjectAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择巡检项目
public class AdditionalPatrolProjectActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;//滑动
    private SearchView searchView; //搜索框
    private ListViewScroll mListView;//显示列表
    private String url;//接口地址
    private List<AdditionalPatrolProject> mList = new ArrayList<>();
    /**
     * Page last requested, starting at 1; onSuccess reads it to decide between replacing and
     * appending.
     */
    private int pageIndex = 1;//当前页数
    /**
     * An empty keyword means unfiltered paging by GET.
     */
    private String keyword = "";//当前搜索关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        url = "/newmobilehandle/applyAccept.ashx?action=projectlist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索客户姓名或项目名称");
        searchView.setHintImage(R.drawable.serach3);
        mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down refresh and pull-up loading.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mListView, this);

        //滑动监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Refresh drops the search, so the list starts again unfiltered from page 1.
                searchView.setClear();
                keyword = "";
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, AdditionalPatrolProjectActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page keeps the current filter: POST with KeyWord while a search is
                // active, otherwise GET.
                pageIndex = pageIndex + 1;
                setLoadingDiaLog(true);
                if (keyword.length() > 0) {
                    Map<String, String> m = new HashMap<>();
                    m.put("KeyWord", keyword);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, m, AdditionalPatrolProjectActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, AdditionalPatrolProjectActivity.this);
                }
            }
        });

        //搜索
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> m = new HashMap<>();
                // Strips the "&keyword=" prefix from the SearchView text, e.g. "&keyword=abc"
                // becomes "abc", and the result is stored for later pages.
                keyword = editcon.replace("&keyword=", "");
                m.put("KeyWord", keyword);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, m, AdditionalPatrolProjectActivity.this);
            }
        });

        mListView.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Initial load: page 1, no filter.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择项目";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Ends the pull indicator before parsing, so it stops even when the status is not 200.
        mScrollView.onRefreshComplete();
        switch (method) {
            case 355: //项目列表
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200) {
                    // Page 1 replaces the list; later pages append, e.g. page 2's rows follow page
                    // 1's.
                    if (pageIndex == 1) {
                        mList.clear();
                    }

                    // Rows come from the "rows" array inside "data". A null array adds nothing,
                    // null entries are skipped, and clientName maps to customerName.
                    JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                    JSONArray row = JSON.parseArray(data.getString("rows"));
                    if (row != null) {
                        for (int i = 0; i < row.size(); i++) {
                            JSONObject obj = JSON.parseObject(row.get(i).toString());
                            AdditionalPatrolProject entity = null;
                            if (obj != null) {
                                entity = new AdditionalPatrolProject();
                                entity.id = obj.getIntValue("id");
                                entity.projectName = obj.getString("projectName");
                                entity.projectAddress = obj.getString("projectAddress");
                                entity.customerName = obj.getString("clientName");
                                mList.add(entity);
                            }
                        }
                    }
                    // A new adapter over the full mList is set after every response.
                    AdditionalPatrolProjectAdapter sta = new AdditionalPatrolProjectAdapter(this, mList);
                    mListView.setAdapter(sta);
                } else {
                    // On a non-200 status the server's msg is shown and the list stays as it was.
                    DialogBox.alert(this, jsonobj.getString("msg"));
                }
                break;
        }
    }

    //数据请求的网络失败
    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
        Intent intent = new Intent();
        // position indexes mList directly, which matches the adapter because the adapter was built
        // from mList.
        intent.putExtra("projectId", mList.get(position).id);
        intent.putExtra("projectName", mList.get(position).projectName);
        intent.putExtra("projectAddress", mList.get(position).projectAddress);
        intent.putExtra("customerName", mList.get(position).customerName);
        // The caller receives result code 5414 with the projectId, projectName, projectAddress and
        // customerName extras.
        setResult(5414, intent);
        finish();
    }
}
