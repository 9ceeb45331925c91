/*
 * Loads and lists the company's departments. onCreate binds an ArrayAdapter to mRows and sends one
 * GET. onSuccess refills three parallel lists from the reply, and onItemClick reads the tapped
 * position back from them. mIds, mNames and mRows stay the same length and order because each
 * reply row adds one entry to each. The adapter holds mRows itself, so a refill only needs
 * notifyDataSetChanged.
 */
package com.mobile.cloudcubic.fragment.decoration;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构 of the decoration home: the company's departments with their head counts (the same
 * list the organization screen loads); tapping a department opens it in the organization screen.
 */
public class DecorationOrganizationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * A path relative to the server, sent with Config.LIST_CODE. onSuccess does not look at the
     * returned code.
     */
    public static final String DEPARTMENT_LIST = "/newmobilehandle/department.ashx?action=list";
    /**
     * Held as a class name and opened through ModuleIntents.start. A build without it shows the
     * not-available toast.
     */
    public static final String ORGANIZATION = "com.mobile.cloudcubic.free.department.OrganizationalStructureActivity";

    private final List<Integer> mIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mHeaderTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderTx = (TextView) findViewById(R.id.start_header_tx);
        ListView list = (ListView) findViewById(R.id.start_list);
        mAdapter = new ArrayAdapter<>(this, R.layout.start_simple_list_item, R.id.start_item_tx, mRows);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Shown before the request. Both onSuccess and onFailure hide it, so every reply path
        // closes the dialog.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(DEPARTMENT_LIST, Config.LIST_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A failing status alerts the message and returns before clearing, so the earlier rows
        // stay.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // "data" is itself parsed again as JSON. When it is absent the lists end empty, the header
        // is left as it was, and the empty text shows.
        JSONObject data = JSON.parseObject(json.getString("data"));
        mIds.clear();
        mNames.clear();
        mRows.clear();
        if (data != null) {
            mHeaderTx.setText(data.getString("companyName"));
            mHeaderTx.setVisibility(View.VISIBLE);
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    // getIntValue gives 0 for a missing id or personCount.
                    mIds.add(obj.getIntValue("id"));
                    mNames.add(obj.getString("name"));
                    // For example, name "设计部" with personCount 5 shows "设计部（5人）".
                    mRows.add(obj.getString("name") + "（" + obj.getIntValue("personCount") + "人）");
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Runs after every successful reply, so the empty text tracks the current rows.
        findViewById(R.id.start_empty_tx).setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras = new Bundle();
        // The list position indexes the parallel lists filled in onSuccess. Only id and name go
        // on; the head count does not.
        extras.putInt("departmentId", mIds.get(position));
        extras.putString("name", mNames.get(position));
        // The department name is both the screen title and the "name" extra. The to-do count is 0.
        ModuleIntents.start(this, ORGANIZATION, mNames.get(position), 0, extras);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.start_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "组织架构";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
