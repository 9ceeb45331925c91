package com.mobile.cloudcubic.home.coordination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;

/**
 * 签到列表: the sign-ins of one project (num 1, its id) or of all projects (num 2, id 0).
 * <p>
 * Intent: the Bundle extra "data" with "title", "id" (the project) and "num".
 * <p>
 * Loads GET /mobileHandle/myproject/mysinginnew.ashx?action=signlist&amp;projectid=id
 * &amp;pageIndex=..&amp;pageSize=20; data.rows: UserName, SignTime, Name (the place), Remark. Pull
 * down reloads, pull up adds the next page; the "signlist" broadcast (sent after a sign-in) reloads.
 * "签到" opens SignAMapProjecCustActivity to sign in at this project (data: id, num 1).
 */
public class SignListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private final ArrayList<String[]> signs = new ArrayList<>();
    private int projectId;
    private int pageIndex = 1;
    private boolean receiverRegistered;

    private PullToRefreshScrollView scrollView;
    private TextView emptyTx;
    private SignAdapter adapter;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        if (data == null) {
            data = new Bundle();
        }
        projectId = data.getInt("id");
        if (!TextUtils.isEmpty(data.getString("title"))) {
            setTitleContent(data.getString("title"));
        }
        setOperationContent("签到");
        emptyTx = (TextView) findViewById(R.id.signlist_empty_tx);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.signlist_scroll);
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, true);
        scrollView.setOnRefreshListener(this);
        adapter = new SignAdapter();
        ((ListView) findViewById(R.id.signlist_list)).setAdapter(adapter);
        registerReceiver(refreshReceiver, new IntentFilter("signlist"));
        receiverRegistered = true;
        load();
    }

    private void load() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=signlist&projectid=" + projectId,
                pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (pageIndex == 1) {
            signs.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    signs.add(new String[]{row.getString("UserName"), row.getString("SignTime"),
                            row.getString("Name"), row.getString("Remark")});
                }
            }
        }
        emptyTx.setVisibility(signs.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        load();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex++;
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_signlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "签到列表";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        Bundle data = new Bundle();
        data.putInt("id", projectId);
        data.putInt("num", 1);
        startActivity(new Intent(this, SignAMapProjecCustActivity.class).putExtra("data", data));
    }

    /** The rows: who, when, where and the remark. */
    private class SignAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return signs.size();
        }

        @Override
        public Object getItem(int position) {
            return signs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_signlist_item, parent, false);
            }
            String[] sign = signs.get(position);
            ((TextView) convertView.findViewById(R.id.sign_name_tx)).setText(sign[0]);
            ((TextView) convertView.findViewById(R.id.sign_time_tx)).setText(sign[1]);
            ((TextView) convertView.findViewById(R.id.sign_address_tx)).setText(sign[2]);
            TextView remark = (TextView) convertView.findViewById(R.id.sign_remark_tx);
            remark.setText(sign[3]);
            remark.setVisibility(TextUtils.isEmpty(sign[3]) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
