/*
 * Shows the list of requests to join the company under the title 成员申请. BaseJsonListActivity does
 * the loading and reads its address and title from these two overrides.
 */
package com.mobile.cloudcubic.free.staff;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * People asking to join the company (member-apply notice); no extras.
 */
public class MemberApplyListActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        // The address fixes pageIndex at 1 and takes the page size from Config.pageSize.
        return "/newmobilehandle/department.ashx?action=applylist&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected String setTitleString() {
        return "成员申请";
    }
}
