/*
 * Reuses CheckProjectJobActivity's pick list, overriding only which list is requested, what a pick
 * sends back and the title.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;

/**
 * 到店方式: how a reported customer comes to the store. The ways are loaded from
 * GET /mobileHandle/client/myclienttreasure.ashx?action=reachstatelist&projectid=P (data.rows:
 * id, name); a tap hands the way back with result 10001 as "reachstate" (int) and
 * "reachstateName", which the report screens send with the report.
 * Joined to CheckProjectJobActivity: the same pick list, with its own request and result.
 */
public class CreatedWaySelectionActivity extends CheckProjectJobActivity {

    public static final int RESULT_WAY = 10001;

    @Override
    protected void requestList() {
        // A missing "projectId" extra sends projectid=0; listCode() ties the answer to the base
        // class's handling.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=reachstatelist&projectid="
                + getIntent().getIntExtra("projectId", 0), listCode(), this);
    }

    @Override
    protected void onPick(JSONObject way) {
        // The picked row's fields go into the result intent under "reachstate" and
        // "reachstateName", with result code RESULT_WAY.
        handBack(RESULT_WAY, new Intent(), way, "reachstate", "reachstateName");
    }

    @Override
    protected String setTitleString() {
        return "到店方式";
    }
}
