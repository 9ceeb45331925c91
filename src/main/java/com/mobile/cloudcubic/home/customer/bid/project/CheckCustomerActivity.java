/*
 * Shows a pageable, searchable list of customers from the tender project endpoint and hands the
 * tapped customer's id and name back to the caller as an activity result. Loading starts in
 * onCreate, and later fetches come from pull-down, pull-up or the search box. Every request uses
 * request code 355, so all replies land in onSuccess. The parallel lists checkId and checklist
 * hold each row's id and name at the same index. pageIndex and keyword are shared between the
 * handlers, and pull-up reuses the last keyword to choose between a plain GET and a keyword POST.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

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
 * 选择客户
 */
public class CheckCustomerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ListViewScroll gencenter_list; // 客户列表
    /**
     * Server ids, index-aligned with checklist; onItemClick reads both lists at the tapped
     * position, so entries are always added or cleared in pairs.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private String url;// 接口

    /**
     * Page last requested; onSuccess treats 1 as a fresh list and any higher page as rows to
     * append.
     */
    private int pageIndex = 1;// 当前页数
    /**
     * Empty means no search is active; a non-empty value makes pull-up fetch the next page of
     * search results by POST instead of the full list by GET.
     */
    private String keyword = "";// 当前搜索关键字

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        url = "/mobilehandle/tender/tenderProject.ashx?action=clientlist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索客户名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list); // 客户列表
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down refresh and pull-up paging, which the listener below depends on.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                searchView.setClear();
                // Pull-down drops any search: the box and keyword are cleared and page 1 of the
                // full list is requested, so onSuccess clears the old rows.
                keyword = "";
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, CheckCustomerActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                pageIndex += 1;
                setLoadingDiaLog(true);
                // The page counter is already advanced. For example, after a search and two
                // pull-ups this sends page 3 with KeyWord set; without a search it sends page 3 of
                // the full list by GET.
                if (keyword.length() > 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("KeyWord", keyword);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, CheckCustomerActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, CheckCustomerActivity.this);
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {// 搜索点击事件

            @Override
            public void startSearch(String editcon) {

                // A new search restarts at page 1 so its reply replaces the shown rows instead of
                // appending to them.
                pageIndex = 1;
                setLoadingDiaLog(true);

                Map<String, String> params = new HashMap<String, String>();
                // Any "&keyword=" text in the search input is removed so only the typed words are
                // sent. The value is kept so later pull-ups page through the same search.
                keyword = editcon.replace("&keyword=", "");
                params.put("KeyWord", keyword);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, CheckCustomerActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and the pull indicator are closed before the request code is checked, so they
        // stop for every reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server's msg in a dialog and leaves the current
            // rows and pageIndex as they are.
            if (jsonobj.getIntValue("status") == 200) {
                // Page 1 comes from onCreate, a pull-down or a new search, so the old rows are
                // dropped; later pages are appended.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // The rows sit under data.rows, and data is itself a JSON string that is parsed a
                // second time. Each row supplies the keys id and name.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        // A row that parses to null is skipped for both lists, so ids and names
                        // stay aligned.
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A new adapter over the same checklist is set after every reply, so the view
                // shows all rows gathered so far.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else
                DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only the error report happens here; the lists and pageIndex are left unchanged.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, ApprovalProcessActivity.class);
        // position indexes both parallel lists. This works because the adapter shows checklist in
        // the same order.
        intent.putExtra("projectId", checkId.get(position));
        intent.putExtra("projectName", checklist.get(position));
        // Returns result code 5414 with the projectId and projectName extras. The intent is passed
        // to setResult, not started.
        setResult(5414, intent);
        finish();
    }

    /**
     * Renders each string of the list it is given. That list is the activity's own checklist, so
     * the adapter reflects later changes to it.
     */
    private class ChangeProcessAdapter extends BaseAdapter {

        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return this.general.size();
        }

        @Override
        public Object getItem(int position) {
            return this.general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; onItemClick uses position rather than this
            // value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated and given a holder only when there is no view to reuse;
            // recycled views already carry their holder in the tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(viewHolder);
            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.name.setText(this.general.get(position));

            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
