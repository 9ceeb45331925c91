/*
 * Picks one of the company's project posts and returns it to the caller. BasePickListActivity
 * drives the screen: it calls requestList, lays out each row through bindRow, and passes the
 * tapped row's JSON to onPick. The remaining overrides give it the shared plain layout and turn
 * off paging.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;

/**
 * 选择项目岗位: the company's project posts, loaded from
 * GET /mobileHandle/client/myclientdetail.ashx?action=getjoblist (data.rows: id, name). A tap
 * hands the post back with result 1848 as "jobId" (int) and "jobName", together with the
 * caller's "positionId" (the row the post is for).
 * <p>
 * The list is BasePickListActivity's, in the plain pick layout (no pull to refresh, a text while
 * empty) that CreatedWaySelectionActivity and CompeteActivity share with it.
 */
public class CheckProjectJobActivity extends BasePickListActivity {

    /**
     * The result code the caller checks for when a post comes back.
     */
    public static final int RESULT_JOB = 1848;

    @Override
    protected void requestList() {
        // listCode() is the base class's request code for its list, so it can tell its own reply
        // apart.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getjoblist", listCode(), this);
    }

    @Override
    protected void onPick(JSONObject job) {
        // positionId goes back unchanged, 0 if the caller sent none, so the caller knows which of
        // its rows the post belongs to.
        handBack(RESULT_JOB, new Intent().putExtra("positionId", getIntent().getIntExtra("positionId", 0)),
                job, "jobId", "jobName");
    }

    @Override
    protected String setTitleString() {
        return "选择岗位";
    }

    // The plain pick layout, shared with CreatedWaySelectionActivity and CompeteActivity.

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_pick_list_activity);
    }

    @Override
    protected boolean isPaged() {
        // The whole list comes from one request, with no page parameters.
        return false;
    }

    @Override
    protected int scrollId() {
        return 0;
    }

    @Override
    protected int listId() {
        return R.id.pick_list;
    }

    @Override
    protected int emptyTextId() {
        return R.id.pick_empty_tx;
    }

    @Override
    protected int itemLayout() {
        return R.layout.home_customer_pick_list_item;
    }

    @Override
    protected void bindRow(View view, JSONObject row) {
        ((TextView) view.findViewById(R.id.pick_name_tx)).setText(row.getString("name"));
        // A post has only a name, so the detail line and the tick mark are hidden on every row.
        view.findViewById(R.id.pick_detail_tx).setVisibility(View.GONE);
        view.findViewById(R.id.pick_check_view).setVisibility(View.GONE);
    }
}
