/*
 * Lets the user pick one construction node of a project and returns it to the caller. The
 * overrides feed the base picker. requestList fetches every node of the project in one unpaged
 * GET. acceptRow drops the plan rows. bindRow writes each node's name into the item layout. onPick
 * hands the tapped node back.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;

/**
 * 项目整改：选择施工节点. Started with "projectId" (a String). Loads the project's progress structure
 * (the node list the progress structure screen loads) and lists its nodes, the rows under a plan
 * (pid not 0); the tapped node comes back with result code 5414 as "nodeId" and "nodeName", like
 * the procedure picker beside it. The list itself is BasePickListActivity's (not paged).
 */
public class ChoiseProjectNodeActivity extends BasePickListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the layout's search box, so the node list shows without a filter field.
        findViewById(R.id.search_view).setVisibility(View.GONE);
    }

    @Override
    protected boolean isPaged() {
        return false;
    }

    @Override
    protected void requestList() {
        // cspId is always 0 here. The server sends plans and nodes together, and acceptRow
        // separates them afterwards.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode&projectid="
                + getIntent().getStringExtra("projectId") + "&cspId=0", listCode(), this);
    }

    @Override
    protected boolean acceptRow(JSONObject row) {
        // Rows with pid 0 are plans and are dropped; only their child nodes are listed. For
        // example, a plan with pid 0 and two nodes with pid 12 give two rows.
        return row.getIntValue("pid") != 0;
    }

    @Override
    protected int itemLayout() {
        return R.layout.home_project_change_projectchange_process_item;
    }

    @Override
    protected void bindRow(View view, JSONObject row) {
        ((TextView) view.findViewById(R.id.name_tx)).setText(row.getString("name"));
    }

    @Override
    protected void onPick(JSONObject node) {
        // A fresh Intent carries the picked node's values under "nodeId" and "nodeName", with
        // result code 5414.
        handBack(5414, new Intent(), node, "nodeId", "nodeName");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择施工节点";
    }
}
