/*
 * Supplies BaseJsonListActivity with three things it calls back for: the list URL, the title and
 * what a tapped row does. A tapped row's JSON goes unchanged to
 * AllIWantDocumentaryListActivity.openCustomer, with this activity as the context.
 */
package com.mobile.cloudcubic.home.ipmobile;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.home.customer.AllIWantDocumentaryListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * My customers (the gift notice leads here); no extras. The same list AllCustomerListActivity asks
 * for, so a row opens the customer's details as its row does.
 */
public class MyClientActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        // The URL always asks for page 1, with Config.pageSize rows.
        return "/mobileHandle/client/myclientList.ashx?action=list&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        AllIWantDocumentaryListActivity.openCustomer(this, row);
    }

    @Override
    protected String setTitleString() {
        return "我的客户";
    }
}
