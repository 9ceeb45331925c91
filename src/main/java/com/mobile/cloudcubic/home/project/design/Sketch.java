/*
 * Plain public fields; Serializable with a fixed serialVersionUID, so an instance can be written
 * whole, for example into an Intent extra.
 */
package com.mobile.cloudcubic.home.project.design;

import java.io.Serializable;

/**
 * One picture of a design scheme. isPanorama is 1 when the picture has a 720° view, whose address
 * is panoramaStr; shareTitle is the title used when that view is opened or shared.
 */
public class Sketch implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String path;
    public String title;
    public int isPanorama;
    public String panoramaStr;
    public String shareTitle;
}
