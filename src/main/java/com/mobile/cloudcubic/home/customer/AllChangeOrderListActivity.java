/*
 * Gives its base list screen three things: the request URL built from the notice's extras, the
 * title, and the row tap, which behaves as in AllIWantDocumentaryListActivity.
 */
package com.mobile.cloudcubic.home.customer;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.basedata.BaseJsonListActivity;

/**
 * The customers handed over in one transfer notice: extras ids, companyCode, number (strings). A
 * row opens the customer's details, as the notice of one handed-over customer does.
 */
public class AllChangeOrderListActivity extends BaseJsonListActivity {

    private String ids;
    private String companyCode;
    private String number;

    @Override
    protected void onListLayoutSet() {
        ids = getIntent().getStringExtra("ids");
        companyCode = getIntent().getStringExtra("companyCode");
        number = getIntent().getStringExtra("number");
    }

    @Override
    protected String getListUrl() {
        // Uri.encode keeps commas and other reserved characters in each extra inside one query
        // value.
        return "/mobileHandle/client/myclientList.ashx?action=changeorderlist&ids=" + Uri.encode(ids) + "&companyCode=" + Uri.encode(companyCode) + "&number=" + Uri.encode(number);
    }

    @Override
    protected void onRowClick(JSONObject row) {
        AllIWantDocumentaryListActivity.openCustomer(this, row);
    }

    @Override
    protected String setTitleString() {
        return "转单列表";
    }
}
