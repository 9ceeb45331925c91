/*
 * Implements Serializable, so one follow point can be put into an Intent or Bundle as a whole.
 * Text fields start as empty strings and lists start empty, so code can append to them or join
 * them without null checks.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.bean;

import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One follow point of a follow-up template: its standard, the result picked (checkStatus), the
 * measured value (reality), the remark, its pictures and its custom fields (mProcess).
 */
public class FollowDetailInfo implements Serializable {
    public int id;
    public int cspId;
    public int projectId;
    public String title;
    /**
     * Empty-string defaults mean an untouched point reads as "" rather than null.
     */
    public String remark = "";
    public String reality = "";
    public String tracking = "";
    /** 1 when the tracking text is hidden. */
    public int isHide;
    /** The explanation entered for the point. */
    public String explainStr = "";
    /** Uploaded picture paths, joined for the submit. */
    public String stringsPath = "";
    /** Hint text of the measured-value and remark inputs. */
    public String actualValueHint;
    public String remarkHint;
    /** 1 when the measured value / the remark must be filled in. */
    public int actureIsNull;
    public int remarkIsNull;
    /** The result picked: -1 none yet. */
    public int checkStatus = -1;
    /** Pictures on the server (urls) and pictures added on the device (paths). */
    public ArrayList<String> picList = new ArrayList<>();
    /**
     * Pictures added on the device are kept apart from the server's, in both path form and
     * PicsItems form.
     */
    public ArrayList<String> addPicList = new ArrayList<>();
    public ArrayList<PicsItems> pics = new ArrayList<>();
    public ArrayList<PicsItems> addPics = new ArrayList<>();
    /**
     * Holds the point's custom fields; FollowNewControlGroupUtils writes each pick back into this
     * list.
     */
    public ArrayList<Process> mProcess = new ArrayList<>();
}
