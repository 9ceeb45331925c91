/*
 * Lets the user pick an approval flow for a project. It loads the flow list once, in onCreate.
 * When an item is tapped, it returns that flow's id, isRangePerson and name to the caller with
 * RESULT_OK and closes. AuditInfo serves as the row holder, with the flow id stored in its status
 * field.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.laborcost.adapter.ApproveSelectAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

/**
 * @describe 选择审批
 */
public class SelectApproveActivity extends BaseActivity implements ApproveSelectAdapter.ItemClickListener {
    /**
     * Holds the "projectId" extra, defaulting to 0; it is sent as projectid in the flow-list
     * request.
     */
    int id;
    RecyclerView recyv;
    ApproveSelectAdapter adapter;
    /**
     * Filled once in onSuccess; click reads it by the tapped position.
     */
    ArrayList<AuditInfo> list = new ArrayList<>();
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_select_approve);
        id = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        recyv = (RecyclerView) findViewById(R.id.recyv);
        recyv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApproveSelectAdapter(this, list);
        adapter.setItemClickListener(this);
        recyv.setAdapter(adapter);
        setLoadingDiaLog(true);
        // The query fixes type=10; the response arrives in onSuccess, which handles only this one
        // request.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?projectid=" + id + "&action=flowlist&type=10", 0x2dc, this);
    }

    @Override
    protected String setTitleString() {
        return "选择审批流程";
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
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // On a non-200 status the server message is shown and the list stays empty.
        if(jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(SelectApproveActivity.this, jsonIsTrue.getString("msg"));
        }else {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("row");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AuditInfo info = new AuditInfo();
                    // The flow id is kept in status, and click returns it under the "id" extra.
                    info.status = object.getIntValue("id");
                    info.isRangePerson = object.getIntValue("isRangePerson");
                    info.name = object.getString("name");
                    list.add(info);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // On failure the list stays empty, and nothing is retried.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void click(int position) {
        // The caller receives the extras "id", "isRangePerson" and "name". Leaving through the
        // back button finishes without setResult, so the caller gets RESULT_CANCELED instead.
        Intent intent=new Intent();
        intent.putExtra("id", list.get(position).status);
        intent.putExtra("isRangePerson", list.get(position).isRangePerson);
        intent.putExtra("name", list.get(position).name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
