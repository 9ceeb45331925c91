/*
 * Public fields only; TreeListViewAdapter.nameOf reads name from it.
 */
package com.mobile.cloudcubic.free.entity;

/**
 * What one structure-tree entry shows.
 */
public class MemberInfo {
    public String name;//名称
    public String companyCode;//公司编号
    public int isChonse;//是否可选
}
