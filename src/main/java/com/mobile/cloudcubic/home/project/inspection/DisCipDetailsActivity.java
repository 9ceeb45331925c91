/*
 * Gives the shared details screen the URL for one reward or penalty record, built from the id and
 * record values in the launch bundle.
 */
package com.mobile.cloudcubic.home.project.inspection;

import android.os.Bundle;

import com.mobile.cloudcubic.basedata.BaseJsonDetailsActivity;

/**
 * An inspection reward/penalty record: "data" bundle with id, record (isMyRecord), status, index, num.
 */
public class DisCipDetailsActivity extends BaseJsonDetailsActivity {

    private int id;
    private int record;

    @Override
    protected void onDetailsLayoutSet() {
        Bundle data = getIntent().getBundleExtra("data");
        // Without a bundle, both values stay 0 and the URL asks for id 0.
        if (data != null) {
            id = data.getInt("id", 0);
            record = data.getInt("record", 0);
        }
    }

    @Override
    protected String getDetailsUrl() {
        return "/mobileHandle/myproject/projectaccountsdetail.ashx?action=detailv1&id=" + id + "&isMyRecord=" + record;
    }

    @Override
    protected String setTitleString() {
        return "巡检赏罚详情";
    }
}
