/*
 * Plain data holder that groups follow-up items of one kind with its label and count. chilRows
 * starts empty.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow-ups (or acceptances) of one kind, with their count.
 */
public class FollowUpDetails {
    public int type;
    public String typeStr;
    public int count;
    public List<FollowUpDeatilsItem> chilRows = new ArrayList<>();
}
