/*
 * Plain data holder for one comment, with no logic. FollowInfoAdapter builds its reply line from
 * userName, replyUserName and remark. picList and attaRows start empty rather than null.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment on a follow-up record.
 */
public class ReplyRows {
    public int id;
    public int projectid;
    public int cspId;
    public String userName;
    public String replyUserName;//被回复人
    public String replyHead;
    public String replyTime;
    public String remark;
    public int IsReply;
    public int IsShowReplyPop;
    public int fromUserID;
    public int currentUserID;
    public List<String> picList = new ArrayList<>();
    public List<FileProjectDynamic> attaRows = new ArrayList<>();
}
