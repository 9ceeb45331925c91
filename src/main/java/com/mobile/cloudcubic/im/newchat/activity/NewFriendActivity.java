/*
 * Shows the friend requests list by giving the shared JSON list screen the endpoint it loads and
 * the title 新的朋友.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;

/**
 * Friend requests (friend-request notice); no extras.
 */
public class NewFriendActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        return "/mobileHandle/friends/newfriend.ashx?action=newfriendlist";
    }

    @Override
    protected String setTitleString() {
        return "新的朋友";
    }
}
