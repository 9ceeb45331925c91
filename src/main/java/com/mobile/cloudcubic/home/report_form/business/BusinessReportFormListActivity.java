/*
 * A paged, searchable list of names, each row tied to an id. Picking a row returns both to the
 * caller with result code 293. Every fetch uses request code 355: getData sends a GET for the
 * plain list, and a search sends a POST with keyWord. onSuccess appends the rows to two parallel
 * lists, after clearing them when page 1 arrives. Pulling down clears the search and reloads page
 * 1. Pulling up asks for the next page, continuing the search when keyWord is set.
 */
package com.mobile.cloudcubic.home.report_form.business;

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
 * 业务类报表     选择列表页面，选中后将id和名称返回
 */
public class BusinessReportFormListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;// 卡片显示列表

    private SearchView searchView;

    private PullToRefreshScrollView mScrollView;

    /**
     * The plain list and the search both use this endpoint.
     */
    private String url;

    /**
     * Parallel lists: index i in both is one row and matches list position i.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();

    /**
     * The page last requested; onFailure rolls it back.
     */
    private int pageIndex = 1;
    /**
     * Empty means the plain list and not a search.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/mobileHandle/client/myclientadd.ashx?action=list";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("\u641c\u7d22\u540d\u79f0");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: down reloads and up loads more.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down drops any search, so the refresh always shows the plain list from
                // page 1.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request; if it fails, onFailure undoes it. For example, a
                // failed page 2 returns to 1, so the next pull asks for page 2 again.
                pageIndex = pageIndex + 1;
                if (keyWord.length() > 0) {
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    map.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, BusinessReportFormListActivity.this);
                } else {
                    getData();
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search restarts at page 1, so onSuccess clears the old rows.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // The "&keyword=" text is stripped from the search text before it is stored and
                // sent.
                keyWord = editcon.replace("&keyword=", "");
                map.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, BusinessReportFormListActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * 分页获取列表数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // A GET with no keyword, for page pageIndex.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "\u4e1a\u52a1\u7c7b\u62a5\u8868";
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
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Page 1 replaces the rows, and later pages are appended.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // Rows sit under data.source; each gives an id and a sourceName.
                JSONArray jsonArray = JSON.parseObject(jsonobj.getString("data")).getJSONArray("source");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    checkId.add(j.getIntValue("id"));
                    checklist.add(j.getString("sourceName"));
                }
                // A new adapter is set each time and shows the whole accumulated list.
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
        // Only a page above 1 is rolled back, so pageIndex never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, obj);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long idd) {
        Intent intent = new Intent();
        // The tapped position indexes both parallel lists.
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        setResult(293, intent);
        finish();
    }


    /**
     * Shows one name per row from the list it is given, here checklist.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in, and its TextView is kept
            // in a holder in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.name.setText(general.get(position));

            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }


    }
}
