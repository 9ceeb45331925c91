/*
 * Supplies only the list URL, the row action and the title; BaseJsonListActivity does the loading
 * and drawing.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * All dispatch orders (daily dispatch notice); no extras. A row opens its project's dispatch
 * details, by the row's "projectId", as the notice of one project's dispatch does.
 */
public class WorkManagementListActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        // pageIndex is fixed at 1, so only the first Config.pageSize orders are requested.
        return "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=alllist&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // getIntValue gives 0 when the row has no projectId, and the details screen is then opened
        // with 0.
        startActivity(new Intent(this, WorkMangementDetailsActivity.class).putExtra("projectId", row.getIntValue("projectId")));
    }

    @Override
    protected String setTitleString() {
        return "派单列表";
    }
}
