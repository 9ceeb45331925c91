/*
 * ProgressCustomContentAdapter reads count for the 共N条 text and markRows for the records. title
 * defaults to empty and markRows to an empty list.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One custom-content entry of a design progress item (customerFileRow): its title, state, the
 * number of records and the records themselves (markRows).
 */
public class DesignCustomContent {
    public int id;
    public String title = "";
    public int state;
    public int count;
    public List<FollowUpDeatilsItem> markRows = new ArrayList<>();
}
