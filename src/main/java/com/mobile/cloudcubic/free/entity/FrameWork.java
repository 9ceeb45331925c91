/*
 * Plain bean; TreeListViewAdapter copies id, pId and info into a Node for each entry, and a null
 * info makes nameOf give an empty name.
 */
package com.mobile.cloudcubic.free.entity;

/**
 * One entry of a structure tree: its id, its parent's id and the member info it shows.
 */
public class FrameWork {
    private int id;
    private int pId;
    private MemberInfo info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public MemberInfo getInfo() {
        return info;
    }

    public void setInfo(MemberInfo info) {
        this.info = info;
    }
}
