/*
 * Fills in the hooks that BasePickListActivity calls: which views hold the search box, scroll and
 * list, how to request one page, how to draw a row and what to return on a tap. The base keeps the
 * keyword and page state and hands the tapped row's JSON to onPick, which turns it into this
 * screen's result.
 */
package com.mobile.cloudcubic.home.project.workers;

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
 * 选择内控工种: picks the labour item (stock detail) of one internal-control row of a
 * change order. The list itself is BasePickListActivity's.
 * <p>
 * Extra: "positionId" (the caller's row). The list is paged and searchable like the sibling
 * category picker (ChoseMaterialCategoryActivity): POST
 * /newmobilehandle/projectChange.ashx?action=stockerdetaillist with the page in the query and
 * keyWord in the form; data.rows each with id and name. No first-commit screen lists these items,
 * so the action is this screen's own; the id is what the change screens later read back as
 * "stockerDetailId". A tap hands back result code 293 with "id", "name" and the "positionId" it
 * was given.
 */
public class ChoiseStockDetailsActivity extends BasePickListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hint is set only after super.onCreate, so the base has already set up the screen
        // before the search view is looked up.
        super.onCreate(savedInstanceState);
        ((SearchView) findViewById(R.id.stock_search_view)).setHint("请输入名称搜索");
    }

    @Override
    protected int searchViewId() {
        // This id, and the two below, must exist in the layout set in onCreateView, because the
        // base looks the views up by them.
        return R.id.stock_search_view;
    }

    @Override
    protected int scrollId() {
        return R.id.stock_scroll;
    }

    @Override
    protected int listId() {
        return R.id.stock_list;
    }

    @Override
    protected void requestList() {
        // keyWords and pageIndex belong to the base, so every search and every further page
        // re-sends the current keyword together with the page to load.
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWords);
        // The request goes out under listCode(), the code the base's response handling matches, so
        // the rows land in the base's list.
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/projectChange.ashx?action=stockerdetaillist",
                pageIndex, Config.pageSize, listCode(), params, this);
    }

    @Override
    protected int itemLayout() {
        return R.layout.home_project_workers_choisestockdetails_item;
    }

    @Override
    protected void bindRow(View view, JSONObject row) {
        ((TextView) view.findViewById(R.id.stock_name_tx)).setText(row.getString("name"));
    }

    @Override
    protected void onPick(JSONObject stock) {
        // positionId is echoed back unchanged, defaulting to 0 when the caller gave none, so the
        // caller knows which of its rows the picked item belongs to.
        handBack(293, new Intent().putExtra("positionId", getIntent().getIntExtra("positionId", 0)),
                stock, "id", "name");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_choisestockdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择内控工种";
    }
}
