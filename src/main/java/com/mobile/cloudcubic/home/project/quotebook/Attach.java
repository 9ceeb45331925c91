/*
 * A Serializable pair of strings, so an attachment can travel in an intent with its quotation.
 * Both values are fixed once it is built.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import java.io.Serializable;

/**
 * One attachment of a quotation: its path and its suffix ("houzhui", e.g. "jpg" or "pdf"; the
 * approval screens store the server's isPdf flag there as "0" or "1").
 */
public class Attach implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imagePath;
    private String houzhui;

    public Attach(String imagePath, String houzhui) {
        this.imagePath = imagePath;
        this.houzhui = houzhui;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getHouzhui() {
        return houzhui;
    }
}
