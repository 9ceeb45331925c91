/*
 * A plain holder for one company entry. chilCompanyList starts as an empty list rather than null,
 * so callers can add branches or iterate without a null check.
 */
package com.mobile.cloudcubic.entity;

import com.mobile.cloudcubic.free.entity.FrameWork;

import java.util.ArrayList;
import java.util.List;

/**
 * One company (unit) of the company picker; chilCompanyList holds its branch tree.
 */
public class GroupEdition {
    public int id;
    public String company;//公司名称
    public String companyCode;//公司编号
    public boolean ischeck;//是否选中/收缩
    public int isRangePerson;//是否是可选的
    public int choseChilCompanyID;//已选分公司ID
    public List<FrameWork> chilCompanyList = new ArrayList<>();//分公司结构树
}
