/*
 * Bundles the numbers needed to find and check one generated form field's views. The five-argument
 * constructor leaves isShow at 0, and the six-argument one delegates to it and then sets isShow.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

/**
 * The ids of one dynamic form field's views: field id, label view id, field type, control id,
 * whether it is required and whether it is shown.
 */
public class IdType {
    public int id;
    public int lableid;
    public int type;
    public int subItemId;
    public int checkNull;//是否必填
    public int isShow;

    public IdType(int id, int lableid, int type, int subItemId, int checkNull) {
        this.id = id;
        this.lableid = lableid;
        this.type = type;
        this.subItemId = subItemId;
        this.checkNull = checkNull;
    }

    public IdType(int id, int lableid, int type, int subItemId, int checkNull, int isShow) {
        this(id, lableid, type, subItemId, checkNull);
        this.isShow = isShow;
    }
}
