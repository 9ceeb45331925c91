/*
 * Serializable so that a whole device can travel as the single intent extra "mDevice" that
 * GlnkPlayActivity reads. Every field is public and may be null.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile.entity;

import java.io.Serializable;

/**
 * A China Mobile (glnk) camera to be played: its id, device id (gid), name, and the user name
 * and password it is opened with.
 */
public class ChinaMobileDevice implements Serializable {
    public String id;
    public String gid;
    public String name;
    public String username;
    public String passwd;
}
