/*
 * Plain holder of a single task id, with no logic.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

/**
 * The id of a task chosen earlier (kept in the "misssion" preference), so the task picker shows
 * it ticked.
 */
public class ChoiseMissionItem {
    public int id;
}
