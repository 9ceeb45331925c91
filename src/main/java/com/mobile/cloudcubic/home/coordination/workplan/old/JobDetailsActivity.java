/*
 * Shows one work plan's details. onDetailsLayoutSet reads id and the tab index from the "data"
 * bundle, and getDetailsUrl builds the request from those fields. The URL is only right if the
 * bundle was read first; without the bundle both values stay 0.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.os.Bundle;

import com.mobile.cloudcubic.basedata.BaseJsonDetailsActivity;

/**
 * A work plan's details: "data" bundle with id and index (the tab the notice names).
 */
public class JobDetailsActivity extends BaseJsonDetailsActivity {

    private int id;
    private int tabIndex;

    @Override
    protected void onDetailsLayoutSet() {
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            id = data.getInt("id", 0);
            tabIndex = data.getInt("index", 0);
        }
    }

    @Override
    protected String getDetailsUrl() {
        return "/mobileHandle/myproject/calenderprogramme.ashx?action=detail&id=" + id + "&tabIndex=" + tabIndex;
    }

    @Override
    protected String setTitleString() {
        return "工作详情";
    }
}
