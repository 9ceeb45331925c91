/*
 * Plain data holder for one reply, with no logic; imageRows starts empty rather than null, so a
 * reply without attachments has zero entries.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.util.ArrayList;

/**
 * A reply to a comment.
 */
public class ChildReply {
    public int id;
    public String name;
    public String replyUserName;//被回复人
    public String content;
    public int isReply;
    // Raw on purpose: the approval and report screens fill it with FileProjectDynamic entries,
    // while ReplyAdapter reads it as a list of image paths.
    public ArrayList imageRows = new ArrayList();//附件
}
