/*
 * Shows the group notices list, such as join requests and invitations, by giving the shared JSON
 * list screen the endpoint it loads and the title 群通知.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;

/**
 * Group join requests and invitations (friend-request notice naming a group); no extras.
 */
public class GroupNotifyActivity extends BaseJsonListActivity {

    @Override
    protected String getListUrl() {
        return "/mobileHandle/friends/newgroup.ashx?action=groupnotify";
    }

    @Override
    protected String setTitleString() {
        return "群通知";
    }
}
