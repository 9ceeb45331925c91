/*
 * Reuses the worker-supplier picker with a different screen layout and row layout. The superclass
 * does the request, the search and the result.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.staff.worker.SelectWorkerSupplierActivity;

/**
 * 选择供应商: the project's suppliers, searchable and paged. Started with "projectId"; a tapped row
 * comes back with result code 0x125, its id as "projectNameId" and its name as "projectName".
 * Joined to SelectWorkerSupplierActivity (same request, search and result); only the screen's
 * layout (its "新增" button hidden) and the row layout differ.
 */
public class SelectSupplierActivity extends SelectWorkerSupplierActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is hidden after super.onCreate, once the layout's views can be found, so this
        // screen offers no way to add a supplier.
        super.onCreate(savedInstanceState);
        findViewById(R.id.add_address).setVisibility(View.GONE);
    }

    @Override
    protected int itemLayout() {
        // Row layout the superclass inflates for each supplier.
        return R.layout.home_project_change_projectchange_process_item;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Screen layout; it must contain the add_address view that onCreate hides.
        setContentView(R.layout.home_customer_realestateaddress_activity);
    }
}
