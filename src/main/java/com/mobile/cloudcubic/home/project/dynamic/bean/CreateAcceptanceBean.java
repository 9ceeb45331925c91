/*
 * A plain holder whose lists and status are never null when first created.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One acceptance item group of a new acceptance: its title, its status text ("未提交" while it can
 * still be submitted) and the items under it.
 */
public class CreateAcceptanceBean {
    public int id;
    public String title;
    /**
     * Starts as "" rather than null, so comparing it or showing it works before a status is
     * assigned.
     */
    public String status = "";
    public List<CreateAcceptanceChild> mChild = new ArrayList<>();
}
