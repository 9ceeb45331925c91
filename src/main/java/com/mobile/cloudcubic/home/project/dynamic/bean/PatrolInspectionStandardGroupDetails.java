/*
 * A serializable group holder. mList starts empty and isExpanded starts false.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of a patrol inspection standard: its title and the standard items under it.
 */
public class PatrolInspectionStandardGroupDetails implements Serializable {
    public int id;
    public String title;
    /** Whether the group's rows are shown. */
    public boolean isExpanded;
    public List<AcceptanceStandardEntity> mList = new ArrayList<>();
}
