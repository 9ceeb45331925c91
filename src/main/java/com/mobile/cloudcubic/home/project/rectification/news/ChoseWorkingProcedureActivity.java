/*
 * Lets the user pick one work procedure for a project from a paged server list, then returns the
 * choice to the caller. The list is loaded as pages of Config.pageSize rows, all under request
 * code 355. A pull-down, the first load and a search all start from page 1; a pull-up asks for the
 * next page. A plain list is fetched with GET, while a search posts the name filter, and a pull-up
 * after a search keeps that filter. Each reply fills two parallel lists of ids and names, which
 * the adapter shows and the item click reads back by position.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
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
 * 项目整改：选择工序
 */
public class ChoseWorkingProcedureActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * The value 1 tells onSuccess to replace the lists instead of appending to them.
     */
    private int pageIndex = 1;
    /**
     * When empty, pages are fetched by GET without a filter. When not empty, pull-up pages are
     * POSTed with this name.
     */
    private String searchName = "";
    /**
     * Parallel to checklist: index i of both lists comes from the same server row. onItemClick
     * relies on this to pair an id with its name.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    /**
     * Built once from the projectId and cspId extras. A missing cspId becomes 0. Paging values are
     * added by the request helpers.
     */
    private String url;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //初始化变量
        url = "/newmobilehandle/ProjectRemould.ashx?action=getgxulist&projectid=" + getIntent().getStringExtra("projectId")
                + "&cspId=" + getIntent().getIntExtra("cspId", 0);
        //初始化控件
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索工序名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        //设置上拉，下拉显示
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down drops any search, clearing both the search box and the stored name,
                // and reloads the unfiltered first page.
                searchView.setClear();
                searchName = "";
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url,
                        pageIndex, Config.pageSize, 355, ChoseWorkingProcedureActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request is sent, and not stepped back if the request
                // fails. After a search, the next page is posted with the same name.
                pageIndex++;
                setLoadingDiaLog(true);
                if (searchName.length() > 0) {
                    Map<String, String> searchp = new HashMap<>();
                    searchp.put("name", searchName);
                    _Volley().volleyStringRequest_POST_PAGE(url,
                            pageIndex, Config.pageSize, 355, searchp, ChoseWorkingProcedureActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url,
                            pageIndex, Config.pageSize, 355, ChoseWorkingProcedureActivity.this);
                }
            }
        });
        //设置点击
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> searchp = new HashMap<>();
                // Strips any "&keyword=" text from the entered value, so only the name itself is
                // posted.
                searchName = editcon.replace("&keyword=", "");
                searchp.put("name", searchName);
                // Page 1 is used, so the reply replaces the current list with the search results.
                _Volley().volleyStringRequest_POST_PAGE(url,
                        pageIndex, Config.pageSize, 355, searchp, ChoseWorkingProcedureActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Initial load: the unfiltered first page.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected String setTitleString() {
        return "选择工序";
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
        // The dialog and the refresh indicator are closed before the code is checked, so a bad
        // status still stops the spinner.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Page 1 replaces the data, and later pages append to it. For example, 10 rows on
                // page 1 followed by 5 rows on page 2 gives 15 entries.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                JSONArray row = JSON.parseArray(jsonobj.getString("data"));
                if (null != row) {
                    for (int i = 0; i < row.size(); i++) {
                        // Each row is parsed again from its string form. A row that parses to null
                        // adds to neither list, which keeps the two lists the same length.
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A new adapter over the same shared list is set on every successful reply, so the
                // whole list is rebound, including appended pages.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * Shows only the names. The ids stay in checkId and are looked up by position on click.
     */
    private class ChangeProcessAdapter extends BaseAdapter {

        private List<String> general;
        private Activity mContext;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its holder, and only newly inflated views get a new one.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item, null);
                convertView.setTag(new ViewHolder());
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The TextView is looked up again on every call, so it always refers to the view being
            // bound.
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ChoseWorkingProcedureActivity.this, ApprovalProcessActivity.class);
        // The id and name are read at the same position. They go back to the caller with result
        // code 5414, and this screen closes.
        intent.putExtra("nodeId", checkId.get(position));
        intent.putExtra("nodeName", checklist.get(position));
        setResult(5414, intent);
        finish();
    }
}
