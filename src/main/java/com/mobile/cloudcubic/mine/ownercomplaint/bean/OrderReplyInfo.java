/*
 * Plain data for one complaint reply, bound by ComplaintAdapter.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.bean;

import java.util.ArrayList;

/**
 * One reply on a complaint: who (name, avatar), when, what, the score given and its pictures.
 */
public class OrderReplyInfo {
    public String headUrl;
    public String name;
    public String content;
    public String time;
    public int score;
    /**
     * Starts empty, so a reply without pictures gets an empty grid.
     */
    public ArrayList<String> pisList = new ArrayList<>();
}
