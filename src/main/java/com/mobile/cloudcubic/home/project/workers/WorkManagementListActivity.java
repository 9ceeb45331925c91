package com.mobile.cloudcubic.home.project.workers;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * All dispatch orders (daily dispatch notice); no extras.
 */
public class WorkManagementListActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        return "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=alllist&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected String setTitleString() {
        return "派单列表";
    }
}
