/*
 * Holds public fields only; path starts as an empty list, so pictures can be added without a null
 * check.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import java.util.ArrayList;

/**
 * One common phrase, with its pictures (path).
 */
public class FollowUpWords {
    public int id;
    public String remark;
    public int isDel;
    public int isEdit;
    public ArrayList<String> path = new ArrayList<>();
}
