/*
 * Holds public fields only; reward, fine and last are text as received, and type tells one kind
 * from another.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

/**
 * One kind of reward/fine (赏罚) on a project's site inspection summary: the kind (type) and its
 * name, the total rewards and fines, and the latest record.
 */
public class SiteInspection {
    public int type;
    public String str;//名称
    public String reward;//奖励
    public String fine;//罚款
    public String last;//最近一条
}
