/*
 * Picks one supplier of a project for a contract. BasePickListActivity runs the list; this class
 * supplies only the request, the layout, the title and what a pick hands back.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;
import com.mobile.cloudcubic.utils.Config;

import java.util.HashMap;

/**
 * 选择商家: the businesses (suppliers) of a project a contract can be signed with.
 * The list itself is BasePickListActivity's.
 * <p>
 * Extra: "projectId" (int). Loads the project's suppliers as the supplier pickers do: POST
 * /newmobilehandle/newGoodsOrder.ashx?action=supplierlist&amp;projectId=P with its page and
 * "keyWords" (empty); data.rows: id, name. Pull down reloads, pull up adds a page.
 * <p>
 * Tapping one hands back result 1848 with "id" (int) and "name", and closes.
 */
public class ChoiseBusinessActivity extends BasePickListActivity {

    @Override
    protected void requestList() {
        HashMap<String, String> params = new HashMap<>();
        // The keyWords value is always empty, so the request never filters the suppliers.
        params.put("keyWords", "");
        // A missing "projectId" extra becomes 0 in the URL. pageIndex, the page size and listCode
        // come from the base class, which pages the results.
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newGoodsOrder.ashx?action=supplierlist&projectId="
                + getIntent().getIntExtra("projectId", 0), pageIndex, Config.pageSize, listCode(), params, this);
    }

    @Override
    protected void onPick(JSONObject business) {
        // The caller recognises this pick by result code 1848; handBack copies the row's id and
        // name under the two keys given.
        handBack(1848, new Intent(), business, "id", "name");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择商家";
    }
}
