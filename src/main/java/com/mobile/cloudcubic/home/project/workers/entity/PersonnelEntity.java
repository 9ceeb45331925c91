/*
 * A plain holder read by PersonnelAdapter, which treats an id above 0 as a filled role and shows
 * neither name nor mobile otherwise.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

/**
 * One role of a workers contract's staff (supervisor, manager, designer...): the role's label, the
 * person filling it (id 0 when none) and the person's mobile.
 */
public class PersonnelEntity {
    public int id;
    public String hint;// 角色，如"项目经理："
    public String name;
    public String mobile;
}
