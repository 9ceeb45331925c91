/*
 * chilCount is the count shown in lists and is kept apart from chilList's size; chilList starts
 * empty, not null.
 */
package com.mobile.cloudcubic.free.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a progress template; chilList holds its child nodes.
 */
public class TemplateNode {
    public int id;
    public String name;
    public String remark;
    public int leve;//层级
    public int chilCount;//子节点数量
    public int checkId;//是否选中标识，默认为0
    public List<TemplateNode> chilList = new ArrayList<>();
}
