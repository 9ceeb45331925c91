package com.mobile.cloudcubic.home.ipmobile;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * My customers (the gift notice leads here); no extras.
 */
public class MyClientActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        return "/mobileHandle/client/myclientList.ashx?action=list&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected String setTitleString() {
        return "我的客户";
    }
}
