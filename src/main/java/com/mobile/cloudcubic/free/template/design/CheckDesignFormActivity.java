package com.mobile.cloudcubic.free.template.design;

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
 * 选择表单: the design forms a design progress item (or a design template node) can carry.
 * <p>
 * No extras. Loads GET /mobileHandle/designphase/designSchemeHandle.ashx?action=formlist with its
 * page; data.rows: id, name, remark. Pull down reloads, pull up adds a page.
 * <p>
 * Tapping a form hands back result 1848 with "jobId" (int, the form) and "jobName", and closes.
 */
public class CheckDesignFormActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private final ArrayList<Form> forms = new ArrayList<>();
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private FormAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(listView, this);
        adapter = new FormAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/designSchemeHandle.ashx?action=formlist",
                pageIndex, Config.pageSize, 355, this);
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
            forms.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    Form form = new Form();
                    form.id = row.getIntValue("id");
                    form.name = row.getString("name");
                    form.remark = row.getString("remark");
                    forms.add(form);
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
        Form form = forms.get(position);
        Intent intent = new Intent();
        intent.putExtra("jobId", form.id);
        intent.putExtra("jobName", form.name);
        setResult(1848, intent);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择表单";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    private static class Form {
        int id;
        String name;
        String remark;
    }

    private class FormAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return forms.size();
        }

        @Override
        public Object getItem(int position) {
            return forms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CheckDesignFormActivity.this).inflate(R.layout.home_design_details_choise_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.choise_name_tx)).setText(forms.get(position).name);
            TextView remark = (TextView) convertView.findViewById(R.id.choise_content_tx);
            String text = forms.get(position).remark;
            remark.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            remark.setText(text);
            return convertView;
        }
    }
}
