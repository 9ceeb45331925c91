/*
 * Plain data holder for one reply: who wrote it, who it answers, its text and its attachments. The
 * attachment list starts empty, so entries can be added directly.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply to a follow-up, with its attachments.
 */
public class FollowUpDeatilsReplyItem {
    public int replyId;
    public String userName;
    public String replyUserName;//被回复人
    public String remark;
    public List<FileProjectDynamic> imageRows = new ArrayList<>();
}
