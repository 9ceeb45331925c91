package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

/**
 * A goods order of a project that is neither a material (type 0) nor a service (type 1) order:
 * its details and actions, as {@link PurchaseOrderDetailActivity} shows them for the same extras
 * (projectId, the order id, numberCount); without a type extra it reads the order as type 0.
 */
public class OrderDetailActivity extends PurchaseOrderDetailActivity {
}
