/*
 * Holds one fixed entry of the machine category tree. The field names id, pid and name are what
 * MachineTreeListAdapter looks up by reflection. Renaming them would give nodes id 0 and a null
 * name.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

/**
 * One entry of the machine category tree: its id, its parent's id and its name.
 */
public class MachineBeans {
    private int id;
    private int pid;
    private String name;

    public MachineBeans(int id, int pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
