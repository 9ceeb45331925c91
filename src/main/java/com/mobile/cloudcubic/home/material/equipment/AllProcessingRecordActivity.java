/*
 * Supplies only the hooks of DeviceRecordListActivity; the base class puts handlelist into the
 * list request and starts ProcessingDetailsActivity with the tapped record's id and type.
 */
package com.mobile.cloudcubic.home.material.equipment;

/**
 * 处理记录: the 处理记录 of one device (extra "deviceInfo"); a tapped record opens
 * ProcessingDetailsActivity.
 */
public class AllProcessingRecordActivity extends DeviceRecordListActivity {

    @Override
    protected String listAction() {
        return "handlelist";
    }

    @Override
    protected Class<?> detailsActivity() {
        return ProcessingDetailsActivity.class;
    }

    @Override
    protected String setTitleString() {
        return "处理记录";
    }
}
