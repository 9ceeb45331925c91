/*
 * Supplies only the hooks of DeviceRecordListActivity; the base class puts uselist into the list
 * request and starts CollectionReturnDetailsActivity with the tapped record's id and type.
 */
package com.mobile.cloudcubic.home.material.equipment;

/**
 * 领用归还记录: the 领用归还记录 of one device (extra "deviceInfo"); a tapped record opens
 * CollectionReturnDetailsActivity.
 */
public class AllCollectionReturnActivity extends DeviceRecordListActivity {

    @Override
    protected String listAction() {
        return "uselist";
    }

    @Override
    protected Class<?> detailsActivity() {
        return CollectionReturnDetailsActivity.class;
    }

    @Override
    protected String setTitleString() {
        return "领用归还记录";
    }
}
