package com.mobile.cloudcubic.home.coordination.process.entity;

import java.util.ArrayList;

/**
 * One group of dynamic form fields (mProcess).
 */
public class ProcessGroupType {
    public int id;
    public int controlId;
    public String groupName;
    public int sizeCount;
    public ArrayList<Process> mProcess = new ArrayList<>();
}
