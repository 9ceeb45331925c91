/*
 * Hosts NewPurchaseFragment in rectification_frame and relays String events from EventBus to it.
 * The project and type come from readExtras, and the fragment is built from them with 0 and an
 * empty material list. Registering in onCreate and unregistering in onDestroy set the span in
 * which events reach onEventMainThread. The network callbacks and the right-hand button do nothing
 * here; the form's work is done by the fragment.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewPurchaseFragment;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;

/**
 * 新增服务申购: a new labour (service) request for a project. The form is the purchase fragment
 * for the given type (1 labour, 0 material); when its submit button passes the fragment's checks
 * ("isSubmit" on the event bus) the request is sent, and a chosen date ("isCheckDate...") is
 * handed back to it.
 */
public class NewServicePurchaseActivity extends BaseFragmentActivity {
    /**
     * Filled by readExtras before the fragment is built, so an override of readExtras changes what
     * the fragment receives.
     */
    protected int projectId;
    protected int type;
    private NewPurchaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        readExtras();
        // type 1 gives the title 新增劳务, and any other type gives 新增申购.
        setTitleContent(type == 1 ? "新增劳务" : "新增申购");
        // Registered before the fragment exists; events are only handled after onCreate returns,
        // when fragment has been assigned.
        EventBus.getDefault().register(this);
        fragment = NewPurchaseFragment.newInstance(projectId, type, 0, new ArrayList<Material.AuxiliaryPurchaseMaterialList>());
        getSupportFragmentManager().beginTransaction().replace(R.id.rectification_frame, fragment).commit();
    }

    /** Reads the project and the request type from the extras the callers pass. */
    protected void readExtras() {
        projectId = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 1);
    }

    /**
     * EventBus calls this on the main thread for String events. "isSubmit" must match exactly,
     * while any event that contains "isCheckDate" counts as a date event.
     */
    public void onEventMainThread(String event) {
        if (event.equals("isSubmit")) {
            if (fragment.isSubmit()) {
                // The request is sent only when the fragment's own checks pass; otherwise nothing
                // happens here.
                fragment.submit(false);
            }
        } else if (event.contains("isCheckDate")) {
            // Every occurrence of the marker is removed and the rest is passed on. For example,
            // "isCheckDateX" hands "X" to setDate.
            fragment.setDate(event.replace("isCheckDate", ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping the finished activity and sending it later
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_new_purchase_host_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增申购";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object error, int code) {
    }
}
