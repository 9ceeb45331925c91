/*
 * Shows a pageable, searchable pick list whose source is chosen by the type extra: suppliers for 0
 * or any unlisted value, a material warehouse list for 1, and three category lists for 2 to 4.
 * onCreate picks the url, title and hint, wires pull-to-refresh and search, and requests page 1.
 * Every request uses code 0X163 and is handled in onSuccess, which replaces or appends rows
 * according to pageIndex. For type 0 only, the operation icon opens NewAddSupplierActivity; a
 * 0x125 result reloads page 1 with the new supplierId. Supplier rows also carry extra fields that
 * the adapter shows, while other types show only the name. A tap returns the row with result
 * 0X125.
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
 * 选择供应商
 */
public class SelectPurchaseOrderSupplierActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * List inside the pull-to-refresh scroll view; it renders mList through mAdapter and sends
     * taps to onItemClick.
     */
    private ListViewScroll gencenter_list;
    private SearchView searchView;
    //选择列表
    private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
    /**
     * Holds the same list instance as mList, so notifyDataSetChanged after mutating mList is
     * enough to redraw.
     */
    private RealEstateAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    //列表地址
    private String url;
    /**
     * One-based page number; onSuccess replaces the list when it is 1 and appends for any higher
     * value.
     */
    private int pageIndex = 1;
    //当前搜索关键字
    private String keyWords = "";
    //列表类型，0 为供应商
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Supplier endpoint, kept for type 0 and for any type outside 1 to 4.
        url = "/newmobilehandle/newGoodsOrder.ashx?action=supplierlist&projectId=" + getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);

        this.searchView = (SearchView) findViewById(R.id.search_view);
        this.searchView.setHint("搜索供应商名称");
        this.searchView.setHintImage(R.drawable.serach3);
        // Only type 0 gets the add icon, matching the type check in onIntentClick.
        if(type == 0){
            setOperationImage(R.mipmap.icon_all_add);
        }
        // Each branch replaces the url, title and hint together. The type 2 and 3 urls carry no
        // projectId, while type 4 also adds a version parameter.
        if(type == 1){
            url = "/newmobilehandle/newGoodsOrder.ashx?action=storehouselist&projectId=" + getIntent().getIntExtra("projectId", 0);
            setTitleContent("选择材料仓库");
            searchView.setHint("搜索材料仓库名称");
        }else if(type == 2){
            url = "/mobilehandle/publicHandler.ashx?action=configlist&type=9";
            setTitleContent("选择测量类别");
            searchView.setHint("搜索测量类别名称");
        }else if(type == 3){
            url = "/mobilehandle/tender/tenderProject.ashx?action=configlist&type=38";
            setTitleContent("选择定金类别");
            searchView.setHint("搜索定金类别名称");
        }else if(type == 4){
            url = "/mobileHandle/publicHandler.ashx?action=configlist&type=48&version=1&projectId=" + getIntent().getIntExtra("projectId", 0);
            setTitleContent("选择工人工费类别");
            searchView.setHint("搜索工人工费类别名称");
        }

        this.gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        this.mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, SelectPurchaseOrderSupplierActivity.this);
        this.mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-down clears the search and returns to page 1, so onSuccess replaces
                        // the list rather than appending.
                        searchView.setClear();
                        keyWords = "";
                        setLoadingDiaLog(true);
                        pageIndex = 1;
                        Map<String, String> params = new HashMap<>();
                        params.put("keyWords", "");
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderSupplierActivity.this);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        setLoadingDiaLog(true);
                        // The next page is requested with the current keyWords value, and the rows
                        // are appended because pageIndex is now above 1.
                        pageIndex++;
                        Map<String, String> params = new HashMap<>();
                        params.put("keyWords", keyWords);
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderSupplierActivity.this);
                    }
                });

        this.searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                Map<String, String> params = new HashMap<>();
                // Any "&keyword=" fragment is removed from the entered text; the result is kept in
                // keyWords so later pull-up pages keep the same filter.
                keyWords = editcon.replace("&keyword=", "");
                params.put("keyWords", keyWords);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderSupplierActivity.this);
            }
        });

        // The adapter is given the activity's own list, not a copy.
        mAdapter = new RealEstateAdapter(this, this.mList);
        this.gencenter_list.setAdapter(mAdapter);
        this.gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("KeyWord", "");
        // Initial load of page 1 with an empty keyword.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderSupplierActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected String setTitleString() {
        // Default title for the supplier list; onCreate replaces it for types 1 to 4.
        return "选择供应商";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Request code 0x165 is the code onActivityResult checks to detect a supplier added from
        // this screen.
        if (type == 0) {
            startActivityForResult(new Intent(this, NewAddSupplierActivity.class), 0x165);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a supplier is added with result 0x125, the search is cleared and page 1 is
        // reloaded. supplierId is appended to the url for this request only, so later pages use
        // the plain url.
        if(requestCode == 0x165 && resultCode == 0x125){
            searchView.setClear();
            keyWords = "";
            setLoadingDiaLog(true);
            pageIndex = 1;
            Map<String, String> params = new HashMap<>();
            params.put("keyWords", "");
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST_PAGE(url + "&supplierId=" + data.getIntExtra("supplierId", 0), pageIndex, Config.pageSize, 0X163, params, SelectPurchaseOrderSupplierActivity.this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The spinner and the pull indicator are stopped before the code check, so they clear for
        // every response.
        setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        if (code == 0X163) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Page 1 replaces the current rows; higher pages append to them.
                if (pageIndex == 1) {
                    this.mList.clear();
                }
                // "data" is parsed again as an object, and its "rows" field is parsed as an array
                // of entries.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            entity.id = obj.getIntValue("id");
                            entity.propterName = obj.getString("name");
                            // Only suppliers carry supplierlocalid, number, userName and mobile,
                            // stored in the generic province, city and county fields; other types
                            // keep just id and name.
                            if (type == 0) {
                                entity.supplierlocalid = obj.getIntValue("supplierlocalid");
                                entity.province = obj.getString("number");
                                entity.city = obj.getString("userName");
                                entity.county = obj.getString("mobile");
                            }
                            this.mList.add(entity);

                        }
                    }
                }
                // Any status other than 200 skips this branch and shows the server's msg in an
                // alert, leaving the list unchanged.
                mAdapter.notifyDataSetChanged();
            } else
                DialogBox.alert(SelectPurchaseOrderSupplierActivity.this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // On failure the list keeps its rows; the spinner and the pull indicator are reset, and a
        // failed next-page request steps pageIndex back so it is requested again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        Config.setRequestFailure(SelectPurchaseOrderSupplierActivity.this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intt = new Intent();
        intt.putExtra("projectNameId", mList.get(position).id);
        // supplierlocalid is added to the result only for suppliers; the id and name are always
        // returned under "projectNameId" and "projectName".
        if (type == 0) {
            intt.putExtra("supplierlocalid", mList.get(position).supplierlocalid);
        }
        intt.putExtra("projectName", mList.get(position).propterName);
        setResult(0X125, intt);
        finish();
    }

    /**
     * Builds one row per entity from home_material_purchase_purchaseorder_supplier_item, with a
     * layout that depends on type.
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
            // The row id is just the position, not the entity id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; its four TextViews are
            // cached in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_material_purchase_purchaseorder_supplier_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.supplier = (TextView) convertView.findViewById(R.id.supplier_tx);
                holder.username = (TextView) convertView.findViewById(R.id.usermobile_tx);
                holder.money = (TextView) convertView.findViewById(R.id.money_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mList.get(position).propterName);
            // Supplier rows show userName in supplier_tx, mobile in usermobile_tx and number in
            // money_tx.
            if (type == 0) {
                holder.supplier.setText(mList.get(position).city);
                holder.username.setText(mList.get(position).county);
                holder.money.setText(mList.get(position).province);
            } else {
                // Other types hide the three detail views; type is fixed for the activity, so
                // every row takes the same branch.
                holder.supplier.setVisibility(View.GONE);
                holder.username.setVisibility(View.GONE);
                holder.money.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView supplier;
            public TextView username;
            public TextView money;
        }
    }
}
