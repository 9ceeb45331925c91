/*
 * Plain data holder for one team member as a list shows them, with no logic.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

/**
 * One member of a project's team: the job (projectJobStr), the person's name and avatar, and the
 * first character (xing) and colour used for the round badge when there is no avatar.
 */
public class ProjectUser {
    public String projectJobStr;
    public String avatar;
    public String username;
    public String xing;
    public String color;
}
