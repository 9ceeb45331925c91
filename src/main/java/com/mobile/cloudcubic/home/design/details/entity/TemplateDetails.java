/*
 * Forms a tree: each entry's chilRows holds further TemplateDetails and starts as an empty list,
 * so a leaf has no null to check.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a template, with its child entries (chilRows).
 */
public class TemplateDetails {
    public int id;
    public String name;
    public String remark;
    public String formName;
    public String chilnames;
    public List<TemplateDetails> chilRows = new ArrayList<>();
}
