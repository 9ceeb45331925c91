/*
 * Plain data holder for one follow-up record, filled from parsed JSON and read by the list
 * adapters. The list fields start empty rather than null, so a record missing them still binds.
 * FollowInfoAdapter reads headUrl, name, date, content, nextFollow, commentPics, commentContents
 * and replyCount; the other fields are not used by the adapters shown.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

/**
 * One follow-up record: who wrote it and when, its text, pictures, confirm and visibility
 * states, and its comments (commentContents).
 */
public class FollowBenas {
    public int id;
    public int projectId;
    public String projectName;
    public int cspId;//节点ID
    public String name;
    public String headUrl;
    public String date;
    public String time;
    public String trackingLogTime;
    public String content;
    public String nextFollow;
    public int type;
    public int templateType;
    public int state;
    public int isShow;
    public int isDelete;
    public int isMarkNew;
    public int ismarkednew;
    public int IsReply;
    public int IsShowReplyPop;
    public int fromUserID;
    public int currentUserID;
    public String replyUserName;
    public int replyCount;
    public int isConfirm;
    public int isConfirmShow;
    public int confirmState;
    public String confirmStr;
    public String confirmStrcolor;
    public String confirmStrbgcolor;
    public int noCustomerVisual;//客户是否可见
    public String visualStr;
    public String visualStrcolor;
    public String visualStrbgcolor;
    public ArrayList<PicsItems> pics = new ArrayList<>();
    /**
     * Picture paths that PictureAdapter draws in the follow-up row's grid.
     */
    public List<String> commentPics = new ArrayList<>();
    /**
     * Each entry becomes one "name 回复 name：remark" line in FollowInfoAdapter.
     */
    public List<ReplyRows> commentContents = new ArrayList<>();
}
