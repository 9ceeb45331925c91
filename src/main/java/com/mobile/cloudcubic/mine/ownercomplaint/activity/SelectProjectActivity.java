/*
 * Pages through the user's projects in a pull-to-refresh scroll view. Pulling down or searching
 * resets pageIndex to 1 and reloads, pulling up requests the next page, and every request goes
 * through getData with the current keyWord. ids and names are kept in parallel, index for index,
 * and names also backs the ArrayAdapter, so a tapped position picks the matching id. A first page
 * replaces both lists; later pages append to them.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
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

/**
 * 选择项目: the user's projects, paged and searchable, for a new complaint
 * (ComplaintCreateActivity, "isService" passed on). A row gives back result 291 with "projectId"
 * and "projectName".
 */
public class SelectProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String URL = "/mobileHandle/myproject/mysigninadd.ashx?action=myprojectlist";
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Parallel to names: the same index describes the same project, so both must always be added
     * to and cleared together.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * 1-based page number sent with each request.
     */
    private int pageIndex = 1;
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称");
        ListViewScroll list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new ArrayAdapter<>(this, R.layout.mine_screen_list_text_item, R.id.name_tx, names);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(list, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both the pull-down refresh and the pull-up next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request and never rolled back on failure or an empty
                // page, so the next pull-up asks for the page after it.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Any "&keyword=" in the search text is removed, so "&keyword=abc" becomes "abc".
                keyWord = editcon.replace("&keyword=", "");
                pageIndex = 1;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        // Requests Config.pageSize rows of page pageIndex, filtered by keyWord, with the reply
        // arriving as code 355.
        _Volley().volleyStringRequest_POST_PAGE(URL, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // ids and names are read at the same position, so the returned id matches the shown name.
        intent.putExtra("projectId", ids.get(position));
        intent.putExtra("projectName", names.get(position));
        // The result code is 291 rather than RESULT_OK.
        setResult(291, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on every reply, good or bad.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // The lists are cleared only when page 1 succeeds, so a failed or rejected refresh keeps
        // the old rows.
        if (pageIndex == 1) {
            ids.clear();
            names.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Missing data or rows adds nothing; on page 1 that leaves an empty list.
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                ids.add(obj.getIntValue("id"));
                names.add(obj.getString("projectName"));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
