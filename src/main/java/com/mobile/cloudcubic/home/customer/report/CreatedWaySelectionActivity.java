package com.mobile.cloudcubic.home.customer.report;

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
 * 到店方式: how a reported customer comes to the store. The ways are loaded from
 * GET /mobileHandle/client/myclienttreasure.ashx?action=reachstatelist&projectid=P (data.rows:
 * id, name); a tap hands the way back with result 10001 as "reachstate" (int) and
 * "reachstateName", which the report screens send with the report.
 */
public class CreatedWaySelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int RESULT_WAY = 10001;

    private final List<JSONObject> mWays = new ArrayList<>();
    private WayAdapter mAdapter;
    private TextView mEmptyTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        int projectId = getIntent().getIntExtra("projectId", 0);
        ListView list = (ListView) findViewById(R.id.pick_list);
        mEmptyTx = (TextView) findViewById(R.id.pick_empty_tx);
        mAdapter = new WayAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=reachstatelist&projectid=" + projectId, Config.LIST_CODE, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_pick_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "到店方式";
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
        mWays.clear();
        JSONObject data = json.getJSONObject("data");
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    mWays.add(row);
                }
            }
        }
        mEmptyTx.setVisibility(mWays.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject way = mWays.get(position);
        Intent intent = new Intent();
        intent.putExtra("reachstate", way.getIntValue("id"));
        intent.putExtra("reachstateName", way.getString("name"));
        setResult(RESULT_WAY, intent);
        finish();
    }

    private class WayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mWays.size();
        }

        @Override
        public Object getItem(int position) {
            return mWays.get(position);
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
            ((TextView) convertView.findViewById(R.id.pick_name_tx)).setText(mWays.get(position).getString("name"));
            convertView.findViewById(R.id.pick_detail_tx).setVisibility(View.GONE);
            convertView.findViewById(R.id.pick_check_view).setVisibility(View.GONE);
            return convertView;
        }
    }
}
