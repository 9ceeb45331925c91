/*
 * Holds a group's id and display name as two public fields.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

/**
 * One group of common phrases.
 */
public class FollowUpWordsType {
    public int id;
    public String name;
}
