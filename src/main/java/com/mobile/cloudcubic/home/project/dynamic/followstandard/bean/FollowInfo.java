/*
 * A Serializable record with public fields only; avatars is handed as it is to the image loader as
 * the avatar source.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.bean;

import java.io.Serializable;

/** One follow-up (standard check) record of a node: who wrote it, when, and its content. */
public class FollowInfo implements Serializable {
    public int id;
    public String userName;
    public String avatars;
    public String createTime;
    public String content;
}
