/*
 * Reuses the equipment tracking-log screen for goods orders by moving the caller's order id into
 * the extra that the parent reads.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.os.Bundle;

import com.mobile.cloudcubic.home.material.equipment.EquipmentTrackingLogActivity;

/**
 * 订单跟踪: the tracking log of a goods order, with its add button (logType 1), as
 * {@link EquipmentTrackingLogActivity} shows an order's log. Callers pass the order id under
 * "projectId" (as they do to OrderTrackingLogAddActivity); it is handed on as the order id.
 */
public class OrderTrackingLogActivity extends EquipmentTrackingLogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only fills orderId when the caller sent none, so an explicit orderId wins; with neither
        // extra present the id is 0.
        if (!getIntent().hasExtra("orderId")) {
            getIntent().putExtra("orderId", getIntent().getIntExtra("projectId", 0));
        }
        // The extra is written before super.onCreate, so it is already in the intent when the
        // parent starts.
        super.onCreate(savedInstanceState);
    }
}
