package com.mobile.cloudcubic.home.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 竞争对手: the competitors a customer may have gone to, loaded from
 * GET /mobileHandle/client/myclientdetail.ashx?action=competitorlist&projectid=P (data.rows: id,
 * name). The callers pass the ids already chosen as "competeId" ("3,7"), which start ticked, and,
 * in the "data" bundle, the customer's "id".
 * <p>
 * With "type" 1 several competitors may be ticked and "确定" in the title bar hands them back;
 * otherwise a tap on a competitor hands back that one. Either way the result is 4648 with
 * "competeId" (the ids joined by ",") and "competeName" (the names joined by ",").
 */
public class CompeteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int RESULT_COMPETE = 4648;

    private final List<JSONObject> mCompetitors = new ArrayList<>();
    private final Set<String> mChecked = new HashSet<>();
    private CompeteAdapter mAdapter;
    private TextView mEmptyTx;
    private boolean multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        multiple = getIntent().getIntExtra("type", 0) == 1;
        String competeId = getIntent().getStringExtra("competeId");
        if (!TextUtils.isEmpty(competeId)) {
            for (String one : competeId.split(",")) {
                if (!TextUtils.isEmpty(one.trim())) {
                    mChecked.add(one.trim());
                }
            }
        }
        int id = 0;
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            id = data.getInt("id");
        }
        if (multiple) {
            setOperationContent("确定");
        }
        ListView list = (ListView) findViewById(R.id.pick_list);
        mEmptyTx = (TextView) findViewById(R.id.pick_empty_tx);
        mAdapter = new CompeteAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=competitorlist&projectid=" + id, Config.LIST_CODE, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_pick_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "竞争对手";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * 确定: hands back the ticked competitors, in list order.
     */
    @Override
    protected void onIntentClick(View view) {
        if (!multiple) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (JSONObject competitor : mCompetitors) {
            if (mChecked.contains(competitor.getString("id"))) {
                if (ids.length() > 0) {
                    ids.append(",");
                    names.append(",");
                }
                ids.append(competitor.getString("id"));
                names.append(competitor.getString("name"));
            }
        }
        if (ids.length() == 0) {
            ToastUtils.showShortCenterToast(this, "请选择竞争对手");
            return;
        }
        giveBack(ids.toString(), names.toString());
    }

    private void giveBack(String ids, String names) {
        Intent intent = new Intent();
        intent.putExtra("competeId", ids);
        intent.putExtra("competeName", names);
        setResult(RESULT_COMPETE, intent);
        finish();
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
        mCompetitors.clear();
        JSONObject data = json.getJSONObject("data");
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    mCompetitors.add(row);
                }
            }
        }
        mEmptyTx.setVisibility(mCompetitors.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject competitor = mCompetitors.get(position);
        String competitorId = competitor.getString("id");
        if (!multiple) {
            giveBack(competitorId, competitor.getString("name"));
            return;
        }
        if (!mChecked.remove(competitorId)) {
            mChecked.add(competitorId);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class CompeteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCompetitors.size();
        }

        @Override
        public Object getItem(int position) {
            return mCompetitors.get(position);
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
            JSONObject competitor = mCompetitors.get(position);
            ((TextView) convertView.findViewById(R.id.pick_name_tx)).setText(competitor.getString("name"));
            convertView.findViewById(R.id.pick_detail_tx).setVisibility(View.GONE);
            View check = convertView.findViewById(R.id.pick_check_view);
            check.setVisibility(multiple ? View.VISIBLE : View.GONE);
            check.setBackgroundResource(mChecked.contains(competitor.getString("id"))
                    ? R.drawable.icon_company_selected : R.drawable.icon_company_nnchecked);
            return convertView;
        }
    }
}
