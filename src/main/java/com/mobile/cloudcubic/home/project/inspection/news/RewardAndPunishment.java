/*
 * Plain holder filled from one row of the record list reply and read by the list adapter. String
 * fields stay null and ints 0 when the reply omits them, and imageRows stays empty.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;

/**
 * One reward or fine (赏罚) of a project's site inspections, as the list rows show it.
 */
public class RewardAndPunishment {
    public int id;
    public int type;// 2 奖励，其它为罚款
    public String typeStr;
    public String money;
    public String name;
    public String remark;
    public String time;
    public String statusStr;
    public String statusfont;// 状态文字颜色，如"#FF3D3E"
    public String statusback;// 状态背景颜色
    public ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
}
