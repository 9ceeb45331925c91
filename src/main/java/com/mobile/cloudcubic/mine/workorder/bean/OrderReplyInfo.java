/*
 * Plain data for one work-order reply.
 */
package com.mobile.cloudcubic.mine.workorder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply on a work order: who (name, avatar), when, what, whether the system wrote it
 * (issys "1", shown in red) and its pictures.
 */
public class OrderReplyInfo {
    public String headUrl;
    public String name;
    public String content;
    public String time;
    /** "0" a person's reply, "1" a system note */
    public String issys = "0";
    /**
     * Starts as an empty list, so readers can loop over it without a null check unless it is
     * replaced.
     */
    public List<String> pisList = new ArrayList<>();
}
