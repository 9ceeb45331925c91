package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

/**
 * 项目进度工具实体类
 */
public class ProgressNodeBean {
    /**
     * A progress node. Its children are in chilRows, which is null unless assigned.
     */
    public int id;// ID
    public String name;// 名称
    public String realname;// 计划人(界面显示：计划)
    public String surname;// 完成人 （界面显示：实际）
    public int status;// 状态 0未完成 1完成
    public String backColor;// 背景色
    public String colourvalue;// 色值
    public int chilCount;// 下级总数
    public int chilNodeCount;// 下级共运行节点数
    public String statusStr;// 状态说明
    /**
     * 展开状态
     */
    public boolean isExpanded;
    public String exception;// 异常
    public String exceptionColor;// 异常背景色
    public String fontColor;// 字体颜色
    public String plansToStart;// 计划开始日期
    public String plannedCompletion;// 计划完成日期
    public int videoCount;// 视频数量
    public List<ChildNode> chilRows;
    public String avatars;//计划人头像
    public int otherStatus;//状态 0未禁用 1禁用--用于二级页面图纸工序数据
    public String time;// 节点添加时间
    public int projectId;// 项目ID
}
