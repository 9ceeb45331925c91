/*
 * Builds each group's HomeModular list in the constructor, one entry a name, so names.length fixes
 * the module count and every other array given must be at least that long. dataCount starts zeroed
 * and is updated in place later. getModular copies the count for an index into its stored
 * HomeModular before returning it, so the adapter always draws the latest value. The back-end
 * constructor fills ids, dataIds, icons and menucode; the built-in one fills pics only and
 * zero-fills ids and dataIds.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group (section) of home modules: its title and remark, and per module its id, data id
 * (the key of its to-do count), icon (an icon name from the back end, or a drawable id for the
 * built-in sections), name and menu code. number is the cell count of the group's grid, padded
 * to full rows of three. modulars holds the same modules as HomeModular entries.
 */
public class Home implements Serializable {

    private String mineTitle;
    private String mineRemark;
    public int[] ids = new int[0];
    public int[] dataIds = new int[0];
    /** Icon names from the back end (one a module); null for the built-in sections. */
    public String[] icons;
    /** Drawable ids of the built-in sections; null for sections from the back end. */
    public int[] pics;
    public String[] names = new String[0];
    public String[] menucode;
    /** To-do count a module, updated in place when the counts arrive. */
    public int[] dataCount;
    /** The module ids the user has on this group. */
    private int[] minePics = new int[0];
    public int number;
    public ArrayList<HomeModular> modulars = new ArrayList<>();

    /** A group from the back end: module ids, data ids, icon names, names and menu codes. */
    public Home(String title, String remark, int[] ids, int[] dataIds, String[] icons, String[] names,
                String[] menucode, int number) {
        this.mineTitle = title;
        this.mineRemark = remark;
        this.ids = ids;
        this.dataIds = dataIds;
        this.icons = icons;
        this.names = names;
        this.menucode = menucode;
        this.number = number;
        this.dataCount = new int[names.length];
        // ids[i], dataIds[i], icons[i] and menucode[i] are read for every name, so a shorter array
        // throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < names.length; i++) {
            HomeModular m = new HomeModular();
            m.ids = ids[i];
            m.dataIds = dataIds[i];
            m.iconStr = icons[i];
            m.name = names[i];
            m.menucode = menucode[i];
            modulars.add(m);
        }
    }

    /** A built-in group: drawable ids and names only. */
    public Home(String title, String remark, int[] pics, String[] names, int number) {
        this.mineTitle = title;
        this.mineRemark = remark;
        this.pics = pics;
        this.names = names;
        this.number = number;
        // Zero-filled arrays, one entry a name, keep getDataIdList and ids the same length as
        // names; icons and menucode stay null for this kind of group.
        this.ids = new int[names.length];
        this.dataIds = new int[names.length];
        this.dataCount = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            HomeModular m = new HomeModular();
            m.pics = pics[i];
            m.name = names[i];
            modulars.add(m);
        }
    }

    public String getMineTitle() {
        return mineTitle;
    }

    public String getMineRemark() {
        return mineRemark;
    }

    public int[] getDataIdList() {
        return dataIds;
    }

    public int[] getMinePics() {
        return minePics;
    }

    public void setMinePics(int[] minePics) {
        this.minePics = minePics;
    }

    /** Module count of the group (without the padding cells). */
    public int size() {
        return names == null ? 0 : names.length;
    }

    /** The module at index as a HomeModular, with its current count. */
    public HomeModular getModular(int index) {
        HomeModular m = modulars.get(index);
        // The count is written into the stored HomeModular itself, so the list entry changes too.
        // For example, dataCount {3, 0} gives 3 at index 0 and 0 at index 1, and a dataCount set
        // to null or made shorter than the list gives 0.
        m.dataCount = dataCount == null || index >= dataCount.length ? 0 : dataCount[index];
        return m;
    }
}
