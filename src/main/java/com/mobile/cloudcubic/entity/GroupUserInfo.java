/*
 * The constructor sets all four strings once and only getters follow, so a contact cannot be
 * changed from outside and a new name or avatar needs a new instance. Serializable, so it can
 * travel in Intent extras.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * A chat contact (friend or group member): id, login mobile (the IM user id), shown name and
 * avatar path.
 */
public class GroupUserInfo implements Serializable {
    private String id;
    private String mobile;
    private String username;
    private String avatars;

    public GroupUserInfo(String id, String mobile, String username, String avatars) {
        this.id = id;
        this.mobile = mobile;
        this.username = username;
        this.avatars = avatars;
    }

    public String getId() { return id; }
    public String getMobile() { return mobile; }
    public String getUsername() { return username; }
    public String getAvatars() { return avatars; }
}
