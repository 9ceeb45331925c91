/*
 * Lists supplier categories under a parentId from the intent, in pages, with optional keyword
 * search. Each response holds two arrays: "rows" fill setStart for gencenter_list with a
 * drill-down control shown, and "categoryRows" fill mList for child_list without it. pageIndex and
 * keyword are shared between refresh, load-more and search, and decide whether the next page is a
 * GET or a keyword POST. Tapping a row broadcasts the chosen id and name under the action
 * "ChoseType", removes ChoseMaterialsTypeActivity from the SysApplication stack and finishes.
 * Tapping a row's drill-down control opens ChoseMaterialsTypeActivity with that row's id as the
 * new parentId.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.material.purchase.ChoseMaterialsTypeActivity;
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
 * 采购单选择供应商类别
 */
public class CheckSupplierTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll child_list, gencenter_list;
    private SearchView searchView;
    /**
     * Entries from the "rows" array, marked isExists 1 so their drill-down control is visible.
     */
    private List<MateScreen> setStart = new ArrayList<>();
    /**
     * Entries from the "categoryRows" array, marked isExists 0 so their drill-down control is
     * hidden.
     */
    private List<MateScreen> mList = new ArrayList<>();
    /**
     * Reset to 1 by pull-down and by each new search; a page-1 response clears both lists before
     * appending.
     */
    private int pageIndex = 1;
    private String url;
    // Keyword of the current search, or null when listing without one.
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The parentId defaults to 0 when the extra is absent; page number and size are added by
        // the request helpers, not stored in the url.
        url = "/newmobilehandle/newGoodsOrder.ashx?action=suppliercategorylist&parentId=" + getIntent().getIntExtra("parentId", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索供应商类别名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        child_list = (ListViewScroll) findViewById(R.id.child_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search, clearing both the box and keyword so the refresh
                // lists without a filter.
                searchView.setClear();
                keyword = null;
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, CheckSupplierTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Load-more keeps the current mode: GET when no keyword is set, otherwise a POST
                // carrying the same KeyWord.
                pageIndex += 1;
                setLoadingDiaLog(true);
                if (keyword == null) {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, CheckSupplierTypeActivity.this);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("KeyWord", keyword);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, CheckSupplierTypeActivity.this);
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search restarts at page 1, so its response replaces both lists.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                // Any "&keyword=" text is stripped before use, e.g. "&keyword=steel" becomes
                // "steel".
                keyword = editcon.replace("&keyword=", "");
                params.put("KeyWord", keyword);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params,CheckSupplierTypeActivity.this);
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * isExists is 1 for "rows" entries and 0 for "categoryRows" entries; the adapter uses it to
     * show or hide the drill-down control.
     */
    private class MateScreen {
        public String name;
        public int id, isExists;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_chosematerialstype_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择供应商类别";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The title bar action has no behaviour on this screen.
     */
    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only code 355 is handled; both list requests use it.
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // Page 1 replaces the lists; later pages append to what is already there.
                if (pageIndex == 1) {
                    setStart.clear();
                    mList.clear();
                }
                // A missing "rows" field parses to null and adds nothing, but the adapter below is
                // still set.
                JSONArray designCaseRows = JSON.parseArray(data.getString("rows"));
                if (designCaseRows != null && designCaseRows.size() > 0) {
                    for (int i = 0; i < designCaseRows.size(); i++) {
                        JSONObject obj = JSON.parseObject(designCaseRows.get(i).toString());
                        if (obj != null) {
                            MateScreen entity = new MateScreen();
                            entity.id = obj.getIntValue("id");
                            entity.name = obj.getString("name");
                            entity.isExists = 1;
                            setStart.add(entity);
                        }
                    }
                }
                // A new adapter is built over the whole accumulated list after every page, and the
                // click listener is set again each time.
                gencenter_list.setAdapter(new DesignTeamAdapter(this, setStart, R.layout.home_material_purchase_chosematerialstype_item));
                gencenter_list.setOnItemClickListener(this);
                JSONArray categoryRows = JSON.parseArray(data.getString("categoryRows"));
                if (categoryRows != null && categoryRows.size() > 0) {
                    for (int i = 0; i < categoryRows.size(); i++) {
                        JSONObject obj = JSON.parseObject(categoryRows.get(i).toString());
                        if (obj != null) {
                            MateScreen entity = new MateScreen();
                            entity.id = obj.getIntValue("id");
                            entity.name = obj.getString("name");
                            entity.isExists = 0;
                            mList.add(entity);
                        }
                    }
                }
                // child_list gets its own adapter instance over mList, built the same way as for
                // setStart.
                child_list.setAdapter(new DesignTeamAdapter(this, mList, R.layout.home_material_purchase_chosematerialstype_item));
                child_list.setOnItemClickListener(this);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckSupplierTypeActivity.this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MateScreen entity;
        // Both lists share this listener, so the parent's view id decides which backing list the
        // position indexes.
        if (parent.getId() == R.id.child_list) {
            entity = mList.get(position);
        } else {
            entity = setStart.get(position);
        }
        Intent intent = new Intent();
        intent.putExtra("choseId", entity.id);
        intent.putExtra("choseName", entity.name);
        // The choice is delivered as a broadcast with action "ChoseType" rather than through
        // setResult.
        intent.setAction("ChoseType");
        sendBroadcast(intent);
        // Removes ChoseMaterialsTypeActivity from the SysApplication stack before this screen
        // finishes.
        SysApplication.getInstance().removeActivity(ChoseMaterialsTypeActivity.class);
        finish();
    }

    /**
     * 类别列表适配器
     */
    private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * The same list instance as setStart or mList, so appended entries appear after the
         * adapter is rebuilt.
         */
        private List<MateScreen> material;
        private Activity mContext;
        private int resourceId;
        private android.view.LayoutInflater inflater;

        public DesignTeamAdapter(Activity mContext, List<MateScreen> material, int resourceId) {
            this.material = material;
            this.mContext = mContext;
            this.resourceId = resourceId;
            this.inflater = (android.view.LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // No null check; both backing lists are created with the activity and never set to
            // null.
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MateScreen entity = (MateScreen) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.matescreen_tx);
                holder.extend = (LinearLayout) convertView.findViewById(R.id.matescreenend_linear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(entity.name);
            // Only entries from "rows" show the drill-down control.
            if (entity.isExists == 0) {
                holder.extend.setVisibility(View.GONE);
            } else {
                holder.extend.setVisibility(View.VISIBLE);
            }
            // Each row's position is stored on its control so onClick can look up the row;
            // rebinding a recycled view overwrites it.
            holder.extend.setTag(position);
            holder.extend.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Opens ChoseMaterialsTypeActivity with this row's id as parentId and its name,
            // without finishing this screen.
            int position = (int) view.getTag();
            Intent intent = new Intent(mContext, ChoseMaterialsTypeActivity.class);
            intent.putExtra("parentId", material.get(position).id);
            intent.putExtra("name", material.get(position).name);
            startActivity(intent);
        }

        class ViewHolder {
            TextView name;
            LinearLayout extend;
        }
    }
}
