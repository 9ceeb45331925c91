package com.mobile.cloudcubic.home.customer;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * The customers I have to follow up (daily documentary notice); no extras.
 */
public class AllIWantDocumentaryListActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        return "/mobileHandle/client/myclientList.ashx?action=documentarylist&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected String setTitleString() {
        return "需要我跟单";
    }
}
