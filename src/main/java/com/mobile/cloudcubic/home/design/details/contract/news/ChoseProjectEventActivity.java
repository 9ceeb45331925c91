/*
 * Picks one of the company's project activities for a contract. BasePickListActivity runs the
 * list; this class supplies the single GET request, the layout, the title and the result keys.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;

/**
 * 选择项目活动: the company's project activities (campaigns) a contract can belong to.
 * The list itself is BasePickListActivity's.
 * <p>
 * No extras. Loads the activities as the customer forms do: GET
 * /mobileHandle/client/myclientadd.ashx?action=getprojectactivity; data.rows: id, name. Not paged:
 * pull down reloads.
 * <p>
 * Tapping one hands back result 293 with "choseId" (int) and "choseName", and closes.
 */
public class ChoseProjectEventActivity extends BasePickListActivity {

    @Override
    protected boolean isPaged() {
        return false;
    }

    @Override
    protected void requestList() {
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojectactivity", listCode(), this);
    }

    @Override
    protected void onPick(JSONObject event) {
        // The caller recognises this pick by result code 293; handBack copies the row's id and
        // name under the two keys given.
        handBack(293, new Intent(), event, "choseId", "choseName");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择项目活动";
    }
}
