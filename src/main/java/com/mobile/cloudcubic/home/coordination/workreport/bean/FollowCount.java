/*
 * Plain holder with public fields and no behavior; being Serializable, it can travel whole inside
 * an Intent or Bundle.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;

/**
 * One line of the day's work or next day's plan of a report: a module (customers, projects,
 * follow-ups...), its title, count, and the text shown for it.
 */
public class FollowCount implements Serializable {
    public int module;
    public String title;
    public int count;
    public String content;
}
