/*
 * A Serializable group holder; isExpanded defaults to false, so a new group starts folded, and its
 * points list starts empty.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of a follow-up (patrol) template: its title and the follow points under it.
 */
public class FollowDetails implements Serializable {
    public int id;
    public String title;
    /** Whether the group's follow points are shown (folded groups show only the title). */
    public boolean isExpanded;
    public ArrayList<FollowDetailInfo> followDetailInfoList = new ArrayList<>();
}
