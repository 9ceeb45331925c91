package com.mobile.cloudcubic.home.design.details.contract;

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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择商家: the businesses (suppliers) of a project a contract can be signed with.
 * <p>
 * Extra: "projectId" (int). Loads the project's suppliers as the supplier pickers do: POST
 * /newmobilehandle/newGoodsOrder.ashx?action=supplierlist&amp;projectId=P with its page and
 * "keyWords" (empty); data.rows: id, name. Pull down reloads, pull up adds a page.
 * <p>
 * Tapping one hands back result 1848 with "id" (int) and "name", and closes.
 */
public class ChoiseBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private final ArrayList<Business> businesses = new ArrayList<>();
    private int projectId;
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private BusinessAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(listView, this);
        adapter = new BusinessAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWords", "");
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newGoodsOrder.ashx?action=supplierlist&projectId=" + projectId,
                pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (pageIndex == 1) {
            businesses.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    Business node = new Business();
                    node.id = row.getIntValue("id");
                    node.name = row.getString("name");
                    businesses.add(node);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Business node = businesses.get(position);
        Intent intent = new Intent();
        intent.putExtra("id", node.id);
        intent.putExtra("name", node.name);
        setResult(1848, intent);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择商家";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    private static class Business {
        int id;
        String name;
    }

    private class BusinessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return businesses.size();
        }

        @Override
        public Object getItem(int position) {
            return businesses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChoiseBusinessActivity.this).inflate(R.layout.home_design_details_choise_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.choise_name_tx)).setText(businesses.get(position).name);
            convertView.findViewById(R.id.choise_content_tx).setVisibility(View.GONE);
            return convertView;
        }
    }
}
