/*
 * Specialises BaseBusinessDetailsActivity for a design delay. The base calls requestDetails to
 * fetch and showDetails to render, and this class supplies the URL and the two rows. It registers
 * on the EventBus in onCreate and unregisters in onDestroy. Between those, the approval flow's
 * event triggers a reload through the base's getData.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.home.coordination.process.BaseBusinessDetailsActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;

import io.rong.eventbus.EventBus;

/**
 * 设计延期申报: a design delay ("sjyq") opened from the approval's business row (IntentBusiness)
 * with "projectId", "id" (the delayed design item) and "isFree". The screen itself is
 * BaseBusinessDetailsActivity's.
 * <p>
 * Loads what the design-delay approval flow loads: GET
 * /mobileHandle/designphase/designSchemeDelayHandle.ashx?action=delayflowdetail&amp;projectid=
 * projectId&amp;itemid=id; shows the item and the days of delay. The title bar's "审批流程" opens
 * that flow (ChangeApprovalProcessActivity, type 4), which posts "ProgressDelayDeclaration" on
 * the EventBus after an operation; this screen then loads again.
 */
public class ProgressDelayDeclarationActivity extends BaseBusinessDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and kept until onDestroy, so events that arrive while
        // the screen exists cause a reload.
        EventBus.getDefault().register(this);
        setOperationContent("审批流程");
    }

    @Override
    protected void requestDetails() {
        // The ids are read from the intent on each call rather than cached, and each defaults to
        // 0.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=delayflowdetail&projectid="
                + getIntent().getIntExtra("projectId", 0) + "&itemid=" + getIntent().getIntExtra("id", 0), Config.GETDATA_CODE, this);
    }

    /**
     * EventBus delivers posted Strings here on the main thread. Any string other than this
     * screen's tag is ignored.
     */
    public void onEventMainThread(String refresh) {
        if ("ProgressDelayDeclaration".equals(refresh)) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void showDetails(JSONObject data) {
        addRow("设计项", data.getString("itemName"));
        // A missing day shows an empty value instead of "null天". For example, day "3" shows "3天".
        addRow("延期天数", data.getString("day") == null ? "" : data.getString("day") + "天");
    }

    @Override
    protected String setTitleString() {
        return "设计延期";
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
        intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        // The project and item ids are passed through unchanged, with type 4 chosen for this flow.
        intent.putExtra("type", 4);
        startActivity(intent);
    }
}
