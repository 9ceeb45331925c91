/*
 * A serializable group holder. mList starts as an empty list, so standards can be added without a
 * null check.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of the acceptance standards not yet accepted: its title and the standards under it.
 */
public class AcceptanceGroupDetails implements Serializable {
    public int id;
    public String title;
    /** Whether the group's rows are shown. */
    public boolean isExpanded;
    public List<AcceptanceSuccessEntity> mList = new ArrayList<>();
}
