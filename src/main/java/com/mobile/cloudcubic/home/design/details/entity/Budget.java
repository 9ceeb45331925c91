/*
 * Holds one budget row. Its strings default to empty and imageRows to an empty list, so a row
 * lacking those fields still binds without null checks.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * One budget of a design project, as a budget list row shows it: its type, date, name, status
 * (0, 1, 2 pick the badge colour; statusStr-like text in budgetInfo), remark and attachments.
 */
public class Budget {
    public int id;
    public String budgetType = "";//预算类型
    public String createDate = "";//创建时间
    public String budgetName = "";//预算名称
    public String budgetInfo = "";//状态说明
    public int status;//状态
    public String budgetContent = "";//备注
    /**
     * Held apart from imageRows, so it need not match that list's size.
     */
    public int count;//附件个数
    public List<FileProjectDynamic> imageRows = new ArrayList<>();//附件
}
