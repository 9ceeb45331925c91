/*
 * Supplies only the hooks of DeviceRecordListActivity; the base class puts overhaullist into the
 * list request and starts MaintenanceDetailsActivity with the tapped record's id and type.
 */
package com.mobile.cloudcubic.home.material.equipment;

/**
 * 检修记录: the 检修记录 of one device (extra "deviceInfo"); a tapped record opens
 * MaintenanceDetailsActivity.
 */
public class AllMaintenanceRecordActivity extends DeviceRecordListActivity {

    @Override
    protected String listAction() {
        return "overhaullist";
    }

    @Override
    protected Class<?> detailsActivity() {
        return MaintenanceDetailsActivity.class;
    }

    @Override
    protected String setTitleString() {
        return "检修记录";
    }
}
