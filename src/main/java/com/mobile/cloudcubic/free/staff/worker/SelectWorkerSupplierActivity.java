package com.mobile.cloudcubic.free.staff.worker;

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
 * 选择供应商: picks one supplier, from the custom report's filter (ScreeningCriteriaActivity).
 * <p>
 * Intent: "projectId" (int, 0 for every project). Loads as the purchase-order supplier picker
 * does: POST /newmobilehandle/newGoodsOrder.ashx?action=supplierlist&amp;projectId=projectId, paged,
 * with keyWords (the search text); rows of data.rows give id and name. Pull down reloads page 1
 * without the search, pull up loads the next page. A tap returns result 293 (0x125) with
 * "projectNameId" (the id) and "projectName" (the name).
 */
public class SelectWorkerSupplierActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int LIST = 0x163;

    private String url;
    private int pageIndex = 1;
    private String keyWords = "";
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private final List<Supplier> mList = new ArrayList<>();
    private SupplierAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/newmobilehandle/newGoodsOrder.ashx?action=supplierlist&projectId=" + getIntent().getIntExtra("projectId", 0);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索供应商名称");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                keyWords = editcon.replace("&keyword=", "");
                pageIndex = 1;
                getData();
            }
        });

        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(listView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear();
                keyWords = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        mAdapter = new SupplierAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWords", keyWords);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, LIST, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code != LIST) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    Supplier supplier = new Supplier();
                    supplier.id = row.getIntValue("id");
                    supplier.name = row.getString("name");
                    mList.add(supplier);
                }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("projectNameId", mList.get(position).id);
        intent.putExtra("projectName", mList.get(position).name);
        setResult(0x125, intent);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择供应商";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    private static class Supplier {
        int id;
        String name;
    }

    private static class SupplierAdapter extends BaseAdapter {
        private final Activity mContext;
        private final List<Supplier> mList;

        SupplierAdapter(Activity context, List<Supplier> list) {
            this.mContext = context;
            this.mList = list;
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
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.free_staff_worker_selectworkersupplier_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name_tx)).setText(mList.get(position).name);
            return convertView;
        }
    }
}
