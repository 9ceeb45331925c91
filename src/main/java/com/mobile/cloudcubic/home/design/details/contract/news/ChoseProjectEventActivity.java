package com.mobile.cloudcubic.home.design.details.contract.news;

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

/**
 * 选择项目活动: the company's project activities (campaigns) a contract can belong to.
 * <p>
 * No extras. Loads the activities as the customer forms do: GET
 * /mobileHandle/client/myclientadd.ashx?action=getprojectactivity; data.rows: id, name.
 * <p>
 * Tapping one hands back result 293 with "choseId" (int) and "choseName", and closes.
 */
public class ChoseProjectEventActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private final ArrayList<Event> events = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private EventAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(listView, this);
        adapter = new EventAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojectactivity", 355, this);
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
        events.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    Event node = new Event();
                    node.id = row.getIntValue("id");
                    node.name = row.getString("name");
                    events.add(node);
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
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Event node = events.get(position);
        Intent intent = new Intent();
        intent.putExtra("choseId", node.id);
        intent.putExtra("choseName", node.name);
        setResult(293, intent);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择项目活动";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    private static class Event {
        int id;
        String name;
    }

    private class EventAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChoseProjectEventActivity.this).inflate(R.layout.home_design_details_choise_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.choise_name_tx)).setText(events.get(position).name);
            convertView.findViewById(R.id.choise_content_tx).setVisibility(View.GONE);
            return convertView;
        }
    }
}
