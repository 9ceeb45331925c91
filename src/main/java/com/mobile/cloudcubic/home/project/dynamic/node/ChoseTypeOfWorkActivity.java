/*
 * Loads the project's trades once with request 355 and keeps each raw row next to its label. A tap
 * hands the row's trade and worker back to the caller and closes the screen. A label shows the
 * trade name, followed by the worker's name in full-width brackets when one is set.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a type of work (trade) of the project for a node (AddedProjectNodeActivity, request 5686):
 * gives back, with result 293, id and name of the trade and workerId / workerName of its worker
 * when it has one. Extra: projectId.
 */
public class ChoseTypeOfWorkActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * rows and names stay in step: names at index i is the label for rows at index i. onItemClick
     * depends on this to map a tapped position back to its row.
     */
    private final List<JSONObject> rows = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = (ListView) findViewById(R.id.gencenter_list);
        // The adapter wraps names itself, so refills show after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The project id falls back to 0 when the extra is missing.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=stockerlist&projectid="
                + getIntent().getIntExtra("projectId", 0), 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_node_chose_type_of_work_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择工种";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = rows.get(position);
        // A row without a worker gives workerId 0 and a null workerName.
        setResult(293, new Intent().putExtra("id", o.getIntValue("id")).putExtra("name", o.getString("name"))
                .putExtra("workerId", o.getIntValue("workerId")).putExtra("workerName", o.getString("workerName")));
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status leaves the current list as it was.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Both lists are cleared together so they keep matching indexes.
        rows.clear();
        names.clear();
        JSONObject data = json.getJSONObject("data");
        // Missing data or rows leave both lists empty.
        JSONArray arr = data == null ? null : data.getJSONArray("rows");
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                JSONObject o = arr.getJSONObject(i);
                rows.add(o);
                String worker = o.getString("workerName");
                // A trade X with worker Y shows "X（Y）"; a null or empty worker shows just X.
                names.add(o.getString("name") + (worker == null || worker.isEmpty() ? "" : "（" + worker + "）"));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A fixed message is shown instead of the error, and the list stays as it was.
        ToastUtils.showShortCenterToast(this, "网络请求失败，请稍后重试");
    }
}
