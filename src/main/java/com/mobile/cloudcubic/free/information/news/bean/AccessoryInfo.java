/*
 * Holds one attachment for AccessoryAdapter: a title to show and a path for its icon and preview.
 */
package com.mobile.cloudcubic.free.information.news.bean;

/**
 * An attachment of an announcement: its title and path.
 */
public class AccessoryInfo {
    public String fileName;
    public String filePath;
}
