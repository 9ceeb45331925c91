package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目岗位: the company's project posts, loaded from
 * GET /mobileHandle/client/myclientdetail.ashx?action=getjoblist (data.rows: id, name). A tap
 * hands the post back with result 1848 as "jobId" (int) and "jobName", together with the
 * caller's "positionId" (the row the post is for).
 */
public class CheckProjectJobActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int RESULT_JOB = 1848;

    private final List<JSONObject> mJobs = new ArrayList<>();
    private JobAdapter mAdapter;
    private TextView mEmptyTx;
    private int positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        positionId = getIntent().getIntExtra("positionId", 0);
        ListView list = (ListView) findViewById(R.id.pick_list);
        mEmptyTx = (TextView) findViewById(R.id.pick_empty_tx);
        mAdapter = new JobAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getjoblist", Config.LIST_CODE, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_pick_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择岗位";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code != Config.LIST_CODE) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        mJobs.clear();
        JSONObject data = json.getJSONObject("data");
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    mJobs.add(row);
                }
            }
        }
        mEmptyTx.setVisibility(mJobs.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject job = mJobs.get(position);
        Intent intent = new Intent();
        intent.putExtra("positionId", positionId);
        intent.putExtra("jobId", job.getIntValue("id"));
        intent.putExtra("jobName", job.getString("name"));
        setResult(RESULT_JOB, intent);
        finish();
    }

    private class JobAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mJobs.size();
        }

        @Override
        public Object getItem(int position) {
            return mJobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_pick_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.pick_name_tx)).setText(mJobs.get(position).getString("name"));
            convertView.findViewById(R.id.pick_detail_tx).setVisibility(View.GONE);
            convertView.findViewById(R.id.pick_check_view).setVisibility(View.GONE);
            return convertView;
        }
    }
}
