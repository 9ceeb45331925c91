package com.mobile.cloudcubic.home.project.workers;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 选择施工进度模板 for a workers contract. Lists the construction progress templates (the list the
 * progress template screen loads) and hands the tapped one back with result code 0x1526: its id
 * as "projectId" and its name as "projectName", as the create and edit screens read them.
 */
public class WorkCheckProgressTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String URL = "/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist";

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mList;
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private NameAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        findViewById(R.id.search_view).setVisibility(View.GONE);
        mList = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        ScrollConstants.setListViewEmpty(mList, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mAdapter = new NameAdapter(this, names);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(URL, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择施工进度模板";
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
                ids.clear();
                names.clear();
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = rows.getJSONObject(i);
                        if (obj != null) {
                            ids.add(obj.getIntValue("id"));
                            names.add(obj.getString("name"));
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("projectId", ids.get(position));
        intent.putExtra("projectName", names.get(position));
        setResult(0x1526, intent);
        finish();
    }

    /** One name a row. */
    static class NameAdapter extends BaseAdapter {
        private final Activity context;
        private final List<String> names;

        NameAdapter(Activity context, List<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_project_change_projectchange_process_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name_tx)).setText(names.get(position));
            return convertView;
        }
    }
}
