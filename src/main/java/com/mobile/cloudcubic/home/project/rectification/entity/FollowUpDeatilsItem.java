/*
 * Plain data holder for one follow-up or reply row. It is filled field by field and read by the
 * follow-up adapter. Both lists start empty, so callers add to them without null checks.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * One follow-up of a progress or change, with its attachments and replies.
 */
public class FollowUpDeatilsItem {
    public int id;
    public String userName;
    public String avatar;
    public String remark;
    public String createTime;
    public int state;
    public String stateStr;
    public String replyUserName;
    public int replyCount;
    public List<FileProjectDynamic> imageRows = new ArrayList<>();
    public List<FollowUpDeatilsReplyItem> replyRows = new ArrayList<>();
}
