/*
 * Shows a pageable list of contracts fetched from one of two server endpoints, chosen by the
 * isConsume intent extra, and returns the tapped contract to the caller. onCreate builds the url,
 * wires pull-to-refresh and search, and requests page 1. Every request uses code 0X163 and lands
 * in onSuccess, which clears mList only when pageIndex is 1 and otherwise appends, then notifies
 * the adapter that shares mList. pageIndex and keyWord are the shared paging state: pull-down and
 * search reset the page to 1, pull-up increments it, and onFailure steps it back. A tap sets
 * result 0X125 with the contract's id and name, then finishes.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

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
 * 选择采购合同
 */
public class SelectPurchaseOrderContractActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * List inside the pull-to-refresh scroll view; it renders mList through mAdapter and sends
     * taps to onItemClick.
     */
    private ListViewScroll gencenter_list;
    private SearchView searchView;
    //合同列表
    private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
    /**
     * Holds the same list instance as mList, so mutating mList and then calling
     * notifyDataSetChanged is enough to redraw.
     */
    private RealEstateAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    //合同列表地址
    private String url;
    /**
     * Last search term; pull-up sends it again so appended pages match the filtered first page,
     * and pull-down clears it.
     */
    private String keyWord = "";
    /**
     * One-based page number; onSuccess replaces the list when it is 1 and appends for any higher
     * value.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Default purchase-contract endpoint; projectId falls back to 0 when the extra is absent.
        url = "/newmobilehandle/newGoodsOrder.ashx?action=shopcontactlist&projectId=" + getIntent().getIntExtra("projectId", 0);
        // isConsume == 1 switches to the labor-contract endpoint, adds user filters and replaces
        // the title; any other value keeps the default from setTitleString.
        if(getIntent().getIntExtra("isConsume", 0) == 1) {
            setTitleContent("选择劳务合同");
            url = "/newmobilehandle/LaborExpendHandler.ashx?action=contactlist&projectId=" + getIntent().getIntExtra("projectId", 0) +
                    "&userType=" + getIntent().getIntExtra("userType", 0) + "&userId=" + getIntent().getIntExtra("userId", 0);
        }

        this.searchView = (SearchView) findViewById(R.id.search_view);
        this.searchView.setHint("搜索合同名称");
        this.searchView.setHintImage(R.drawable.serach3);
        // The search box is hidden on this screen, but its listener is still wired below.
        this.searchView.setVisibility(View.GONE);

        this.gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        this.mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, SelectPurchaseOrderContractActivity.this);
        this.mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-down restarts from scratch: the search is cleared and the page goes
                        // back to 1, so onSuccess replaces the list instead of appending.
                        searchView.setClear();
                        keyWord = "";
                        setLoadingDiaLog(true);
                        pageIndex = 1;
                        Map<String, String> params = new HashMap<>();
                        params.put("keyword", "");
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderContractActivity.this);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        setLoadingDiaLog(true);
                        // The page is advanced before the request; onFailure decrements it again
                        // so a failed page is requested again on the next pull.
                        pageIndex++;
                        Map<String, String> params = new HashMap<>();
                        params.put("KeyWord", keyWord);
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderContractActivity.this);
                    }
                });

        this.searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Any "&keyword=" fragment in the entered text is removed before it is stored and
                // sent.
                keyWord = editcon.replace("&keyword=", "");
                Map<String, String> params = new HashMap<>();
                params.put("KeyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderContractActivity.this);
            }
        });

        // The adapter is given the activity's own list, not a copy, which the single notify call
        // in onSuccess relies on.
        mAdapter = new RealEstateAdapter(this, this.mList);
        this.gencenter_list.setAdapter(mAdapter);
        this.gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("KeyWord", "");
        // Initial load of page 1 with an empty keyword.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderContractActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must contain search_view, gencenter_list and pullScrollview, which onCreate
        // looks up by id.
        this.setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected String setTitleString() {
        // Default title; onCreate replaces it through setTitleContent for labor contracts.
        return "选择采购合同";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // The spinner and the pull indicator are stopped before the code check, so they clear for
        // every response, including non-200 statuses.
        setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        if (code == 0X163) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server's msg in an alert and leaves the list
            // unchanged.
            if (jsonobj.getIntValue("status") == 200) {
                if (pageIndex == 1) {
                    this.mList.clear();
                }
                // "data" is parsed again as an object, and its "rows" field is parsed as an array.
                // For example, rows [{"id":7,"name":"A","contact":"B","amountTotal":"100"}] yields
                // one entry.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            entity.id = obj.getIntValue("id");
                            // The contact is stored in city and amountTotal in county; getView
                            // shows them as the supplier and money lines.
                            entity.province = "";
                            entity.city = obj.getString("contact");
                            entity.county = obj.getString("amountTotal");
                            entity.propterName = obj.getString("name");
                            this.mList.add(entity);

                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else
                DialogBox.alert(SelectPurchaseOrderContractActivity.this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // On failure the list keeps its current rows; the spinner and the pull indicator are
        // reset, and a failed next-page request steps pageIndex back so it is requested again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        Config.setRequestFailure(SelectPurchaseOrderContractActivity.this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller receives the contract id under "projectNameId" and its name under
        // "projectName", with result code 0X125.
        Intent intt = new Intent();
        intt.putExtra("projectNameId", mList.get(position).id);
        intt.putExtra("projectName", mList.get(position).propterName);
        setResult(0X125, intt);
        finish();
    }

    /**
     * Builds one row per entity from home_material_purchase_purchaseorder_contract_item.
     */
    private class RealEstateAdapter extends BaseAdapter {

        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
            this.mContext = context;
            this.mList = list;

        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not the contract id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; its TextViews are cached
            // in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_material_purchase_purchaseorder_contract_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.supplier = (TextView) convertView.findViewById(R.id.supplier_tx);
                holder.money = (TextView) convertView.findViewById(R.id.money_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mList.get(position).propterName);
            holder.supplier.setText(mList.get(position).city);
            // A currency sign is prefixed to the stored amount, so "100" displays as "¥100".
            holder.money.setText("¥" + mList.get(position).county);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView supplier;
            public TextView money;
        }
    }
}
