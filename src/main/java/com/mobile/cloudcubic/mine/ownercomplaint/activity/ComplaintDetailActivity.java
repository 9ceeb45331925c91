/*
 * Gives the base details screen its title and a URL built from the intent's "id". getDetailsUrl
 * relies on onDetailsLayoutSet having run first; until then id is still 0.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import com.mobile.cloudcubic.basedata.BaseJsonDetailsActivity;

/**
 * A customer complaint's details (fromtype 0; the after-sales one is ServiceComplaintDetailActivity): extra id.
 */
public class ComplaintDetailActivity extends BaseJsonDetailsActivity {

    private int id;

    @Override
    protected void onDetailsLayoutSet() {
        // A missing extra yields 0, which is then sent as articleid=0.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected String getDetailsUrl() {
        return "/mobileHandle/client/myclientadvice.ashx?action=gettsdetail&fromtype=0&articleid=" + id;
    }

    @Override
    protected String setTitleString() {
        return "投诉详情";
    }
}
