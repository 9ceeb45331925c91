/*
 * A Serializable picture record that can travel inside intents, such as the list PhotoViewActivity
 * reads from "img_data". Only the address and title have accessors; the panorama and share fields
 * are public.
 */
package com.mobile.cloudcubic.photo.entity;

import java.io.Serializable;

/**
 * One picture: its address, title and whether it is a panorama.
 */
public class PicsItems implements Serializable {
    private String img_url;
    private String title;
    public int isPanorama;//是否全景 0 否 1 是
    public String panoramaStr;//全景地址
    public String shareTitle;//分享标题

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
