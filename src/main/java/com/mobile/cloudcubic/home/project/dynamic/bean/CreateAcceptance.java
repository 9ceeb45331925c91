/*
 * A plain holder that is not Serializable. isExpanded starts false and mList starts empty.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One acceptance standard of a new acceptance: its title, whether its list is open, and its item
 * groups.
 */
public class CreateAcceptance {
    public String title;
    public boolean isExpanded;
    public List<CreateAcceptanceBean> mList = new ArrayList<>();
}
