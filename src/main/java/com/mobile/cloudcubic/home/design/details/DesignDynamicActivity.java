/*
 * Reuses BaseJsonListActivity's list handling and supplies only the list address and the title.
 */
package com.mobile.cloudcubic.home.design.details;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * Design dynamics: the 10031 message list, as the project dynamics screen loads 10020; no extras.
 */
public class DesignDynamicActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        // Always asks for page 1 with Config.pageSize rows; any further paging is left to the base
        // class.
        return "/mobileHandle/users/message.ashx?action=list&id=10031&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected String setTitleString() {
        return "设计动态";
    }
}
