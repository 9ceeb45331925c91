/*
 * Holder with public fields and no logic. All three lists start empty rather than null, so readers
 * can iterate them without a null check.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * One comment with its images and replies (childReplies).
 */
public class Replys {
    public int id;
    public String name;
    public String headUrl;
    public String content;
    public String time;
    public String str;
    public int count;
    public int allType;
    // Raw on purpose: the approval and report screens fill it with FileProjectDynamic entries,
    // while ReplyAdapter reads it as a list of image paths.
    public ArrayList imageRows = new ArrayList();//附件
    /**
     * Typed to PicsItems, unlike the raw imageRows above.
     */
    public ArrayList<PicsItems> imageRowsPath = new ArrayList<>();
    public ArrayList<ChildReply> childReplies = new ArrayList<>();
}
