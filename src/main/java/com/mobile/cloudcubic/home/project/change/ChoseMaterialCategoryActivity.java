/*
 * Lets the user pick a material category from a searchable, paged server list and returns it to
 * the caller. getData posts the current keyword and page to a config-list URL built from the type
 * and projectId extras, and onSuccess replaces the list on page 1 or appends to it on later pages
 * before notifying the shared adapter. Pulling down clears the search and reloads page 1, pulling
 * up asks for the next page, and a search restarts at page 1 with the new keyword. Tapping a row
 * returns its id, its name and the caller's positionId with result code 293.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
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
 * @Description 选择材料大类
 */
public class ChoseMaterialCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    /**
     * Shared by reference with mAdapter, so changes made in onSuccess show after
     * notifyDataSetChanged.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();
    private RealEstateAdapter mAdapter;
    private String url;
    private SearchView searchView;
    private Button mAddress;
    private String keyWords = "";
    /**
     * Passed back unchanged so the caller knows which of its items the chosen category belongs to.
     */
    private int positionId;//修改选择的item

    /**
     * One-based page number; page 1 means the reply replaces the list instead of extending it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        positionId = getIntent().getIntExtra("positionId", 0);
        // Built once from the intent extras, so type and projectId stay fixed while the screen is
        // open; paging and keyword are sent separately by getData.
        url = "/mobileHandle/publicHandler.ashx?action=configlist&type=" + getIntent().getIntExtra("type", 0) + "&projectId=" + getIntent().getIntExtra("projectId", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        mAddress = (Button) findViewById(R.id.add_address);
        mAddress.setVisibility(View.GONE);

        searchView.setHint("请输入名称搜索");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Clears both the search box and the keyword so a refresh shows the unfiltered
                // first page.
                searchView.setClear();
                keyWords = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Advanced before the request, so the reply is treated as a further page and
                // appended.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Removes any "&keyword=" text from the search string before it is posted as the
                // keyWord parameter.
                keyWords = editcon.replace("&keyword=", "");
                getData();
            }
        });

        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);

        getData();
    }

    /**
     * Every load goes through here. It posts keyWord and pages by pageIndex and Config.pageSize,
     * and the reply comes back to onSuccess with code 355.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWords);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_realestateaddress_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择材料大类";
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
                //下拉刷新清空并添加（需要用到全局变量mList）
                if (pageIndex == 1) {
                    mList.clear();
                }
                // Rows are read from "rows" inside the "data" object. Each one becomes a
                // PropertiesEntity holding only id and name, and null elements are skipped.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            entity.id = obj.getIntValue("id");
                            entity.propterName = obj.getString("name");
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intt = new Intent();
        // The list position indexes mList directly because the adapter shows mList in order.
        intt.putExtra("id", mList.get(position).id);
        intt.putExtra("name", mList.get(position).propterName);
        intt.putExtra("positionId", positionId);
        setResult(293, intt);
        finish();
    }

    /*** 适配器 **/
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        /**
         * Keeps the activity's list instance rather than a copy, which is what lets
         * notifyDataSetChanged reflect the paging updates.
         */
        public RealEstateAdapter(Activity context, List<PropertiesEntity> data) {
            this.mContext = context;
            this.mList = data;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when none is being recycled and caches its TextView in the tag;
            // each call then sets the category name for the position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }
}
