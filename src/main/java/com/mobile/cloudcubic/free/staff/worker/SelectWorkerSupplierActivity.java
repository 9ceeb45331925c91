/*
 * Configures BasePickListActivity for suppliers. requestList posts the search text and the page
 * that the base class keeps in keyWords and pageIndex, bindRow fills each row's name, and onPick
 * returns the tapped supplier through handBack. onCreate only sets the hint text and image of the
 * search view, after the base class has set up the screen.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择供应商: picks one supplier, from the custom report's filter (ScreeningCriteriaActivity).
 * The list itself is BasePickListActivity's.
 * <p>
 * Intent: "projectId" (int, 0 for every project). Loads as the purchase-order supplier picker
 * does: POST /newmobilehandle/newGoodsOrder.ashx?action=supplierlist&amp;projectId=projectId, paged,
 * with keyWords (the search text); rows of data.rows give id and name. Pull down reloads page 1
 * without the search, pull up loads the next page. A tap returns result 293 (0x125) with
 * "projectNameId" (the id) and "projectName" (the name).
 */
public class SelectWorkerSupplierActivity extends BasePickListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchView searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索供应商名称");
        searchView.setHintImage(R.drawable.serach3);
    }

    @Override
    protected int listCode() {
        // The code every list request is sent under, so that its response can be told apart.
        return 0x163;
    }

    @Override
    protected int searchViewId() {
        return R.id.search_view;
    }

    @Override
    protected void requestList() {
        Map<String, String> params = new HashMap<>();
        // keyWords and pageIndex are fields of the base class; this method only forwards them, and
        // keyWords is sent even when it is empty.
        params.put("keyWords", keyWords);
        // projectId falls back to 0 when the extra is missing. It goes into the query string,
        // while keyWords goes in the POST body.
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newGoodsOrder.ashx?action=supplierlist&projectId="
                + getIntent().getIntExtra("projectId", 0), pageIndex, Config.pageSize, listCode(), params, this);
    }

    @Override
    protected int itemLayout() {
        return R.layout.free_staff_worker_selectworkersupplier_item;
    }

    @Override
    protected void bindRow(View view, JSONObject row) {
        ((TextView) view.findViewById(R.id.name_tx)).setText(row.getString("name"));
    }

    @Override
    protected void onPick(JSONObject supplier) {
        // The supplier's id and name go back under the keys projectNameId and projectName, with
        // result 0x125, so the caller reads them under those names.
        handBack(0x125, new Intent(), supplier, "projectNameId", "projectName");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择供应商";
    }
}
