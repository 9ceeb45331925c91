/*
 * Gives the business detail screens one shared shape. onCreate finds the details container and
 * calls getData, which raises the loading dialog and has the subclass send its request. onSuccess
 * drops the dialog and ignores answers under other codes; for status 200 it empties the container
 * and hands the parsed data to showDetails, which builds rows through addRow. Subclasses supply
 * only requestDetails and showDetails; the layout, the back button and failure handling are fixed
 * here.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * Base for the details screens an approval's business row (IntentBusiness) opens: one request,
 * answered under Config.GETDATA_CODE, sent when the screen opens; the answer's data shown as
 * title / value rows (ControlGroupUtils' details group with a line under each) in R.id.details_linear
 * of home_coordination_process_business_details_activity, rebuilt on each answer. A status other
 * than 200 is shown in a dialog that closes the screen.
 */
public abstract class BaseBusinessDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate; addRow writes into it, so rows can only be added once onCreate has run.
     */
    private LinearLayout detailsLinear;

    /** Sends the details request, answered under Config.GETDATA_CODE. */
    protected abstract void requestDetails();

    /** Shows the answer's data (not null) with {@link #addRow}. */
    protected abstract void showDetails(JSONObject data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Looked up only after super.onCreate, once the content view from onCreateView can be
        // searched.
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        getData();
    }

    /**
     * Protected so a subclass can reload; every call shows the loading dialog, which onSuccess or
     * onFailure closes again.
     */
    protected void getData() {
        setLoadingDiaLog(true);
        requestDetails();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Answers under any other code are not this screen's details, so they are dropped once the
        // dialog is closed.
        if (code != Config.GETDATA_CODE) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Cleared before showing, so a second answer replaces the rows instead of adding to them;
        // when data is missing the container is left empty.
        detailsLinear.removeAllViews();
        if (data != null) {
            showDetails(data);
        }
    }

    /** One row: title and value (null shown as empty), then a line. */
    protected void addRow(String title, String value) {
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, title, value == null ? "" : value));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failure leaves the rows as they were; reporting it is left to
        // Config.setRequestFailure.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_business_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
