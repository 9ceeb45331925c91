/*
 * A plain holder of two strings, both null until set.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

/**
 * One picture of an acceptance item: its path and kind (example or real picture).
 */
public class ImageBean {
    public String path;
    public String type;
}
