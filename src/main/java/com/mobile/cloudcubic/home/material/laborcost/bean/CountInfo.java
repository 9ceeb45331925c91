/*
 * Each constructor picks the cell kind: the two text forms keep type at -1, the first also leaving
 * isOver false, and the sign form sets type while count stays null.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

/**
 * One cell of a worker-cost count grid: a name with either a count text (type -1) or a sign
 * (WorkerCostSign.RIGHT or WRONG). isOver marks a count that went over its limit.
 */
public class CountInfo {
    public String name;
    public String count;
    public int type = -1;
    public boolean isOver;

    public CountInfo(String name, String count) {
        this.name = name;
        this.count = count;
    }

    public CountInfo(String name, String count, boolean isOver) {
        this.name = name;
        this.count = count;
        this.isOver = isOver;
    }

    public CountInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
