/*
 * A plain holder. isRefresh starts false and both ints start at zero.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

/**
 * Posted on the event bus when a follow-up changes, so screens can refresh.
 */
public class EventData {
    public int id;
    public int data;
    public boolean isRefresh;
}
