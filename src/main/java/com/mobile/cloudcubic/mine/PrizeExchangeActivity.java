/*
 * Sets up the shared JSON list screen with only a first-page URL, sized by Config.pageSize, and a
 * title; the base class does the loading and showing.
 */
package com.mobile.cloudcubic.mine;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * The points mall: the prizes points can be exchanged for; no extras.
 */
public class PrizeExchangeActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        return "/mobileHandle/users/integral.ashx?action=prizelist&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected String setTitleString() {
        return "积分商城";
    }
}
