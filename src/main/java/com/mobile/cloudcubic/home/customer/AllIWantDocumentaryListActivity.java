/*
 * Gives its base list screen a fixed URL, the title and the row action. openCustomer is static so
 * that AllChangeOrderListActivity can reuse it.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * The customers I have to follow up (daily documentary notice); no extras. A row opens the
 * customer's details as AllCustomerListActivity's row does: its "id", its "projectType" as number.
 */
public class AllIWantDocumentaryListActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        // pageIndex is always 1 here, with the app-wide page size.
        return "/mobileHandle/client/myclientList.ashx?action=documentarylist&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        openCustomer(this, row);
    }

    /** Opens the details of a customer row of a myclientList.ashx answer. */
    public static void openCustomer(Activity activity, JSONObject row) {
        // number is sent as a string: projectType 2 becomes "2", and a row without projectType
        // gives "0".
        activity.startActivity(new Intent(activity, CustomerDefineDetailsNewActivity.class)
                .putExtra("id", row.getIntValue("id")).putExtra("number", row.getIntValue("projectType") + ""));
    }

    @Override
    protected String setTitleString() {
        return "需要我跟单";
    }
}
