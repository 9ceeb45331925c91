/*
 * Static helper that fills head views of the calling activity from a customer list. It finds the
 * views by id in the activity, so the layout holding select_customer_tx, cust_name_tx,
 * cust_phone_tx and project_address must already be set. It reads the list and never changes it.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.app.Activity;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

/**
 * The head of the batch screens that move customers: the first selected customer (name, mobile,
 * project) and "已选N个客户", which opens the full list.
 */
final class BatchHeader {

    /**
     * Private, so no instance is ever made; only the static show is used.
     */
    private BatchHeader() {
    }

    static void show(Activity activity, List<AllCustomerList> customers) {
        ((TextView) activity.findViewById(R.id.select_customer_tx)).setText("已选" + customers.size() + "个客户");
        // An empty list sets only the count ("已选0个客户"); the name, mobile and project views keep
        // what the layout gave them.
        if (!customers.isEmpty()) {
            AllCustomerList first = customers.get(0);
            ((TextView) activity.findViewById(R.id.cust_name_tx)).setText(first.customerName);
            ((TextView) activity.findViewById(R.id.cust_phone_tx)).setText(first.customerMobile);
            ((TextView) activity.findViewById(R.id.project_address)).setText(first.projectName);
        }
    }
}
