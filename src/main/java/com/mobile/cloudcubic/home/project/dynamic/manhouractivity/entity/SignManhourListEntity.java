/*
 * Holds one worker's sign record as read by SignWorkerListAdapter. Every field, the times
 * included, is text shown as given.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import java.io.Serializable;

public class SignManhourListEntity implements Serializable {
    public String exId;
    public String id;
    public String img;
    public String name;
    public String signouttime;
    public String signtime;
    public String staytime;
}
