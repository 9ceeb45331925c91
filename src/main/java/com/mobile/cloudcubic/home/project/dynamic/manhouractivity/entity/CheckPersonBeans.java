/*
 * Holds one worker that can be picked. It is Serializable so it can travel in an Intent extra.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;

import java.io.Serializable;
import java.util.ArrayList;

/** A worker to pick: id, name, avatar, pinyin (for the letter index), trade, mobile, service records. */
public class CheckPersonBeans implements Serializable {
    public int userId;
    public String userName;
    public String userAvatar;
    public String pinyin;
    public String stockerName;
    public String mobile;
    /** Picked in the list. */
    public boolean isCheck;
    /** Service records: name = date, formName = site, remark = node. */
    public ArrayList<TemplateDetails> mList = new ArrayList<>();

    /**
     * Sets only the four core fields. stockerName and mobile stay null and isCheck stays false
     * until set.
     */
    public CheckPersonBeans(int userId, String userName, String userAvatar, String pinyin) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.pinyin = pinyin;
    }
}
