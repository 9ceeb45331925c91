/*
 * Mutable pair of a star image path and its label, read and replaced through getters and setters;
 * neither value is checked for null.
 */
package com.mobile.cloudcubic.mine.entity;

/**
 * One star image entry: its image path and its label text.
 */
public class ImagePath {
    private String path;
    private String text;

    public ImagePath(String path, String text) {
        this.path = path;
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
