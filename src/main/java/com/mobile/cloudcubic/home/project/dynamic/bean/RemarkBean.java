package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Not Serializable, unlike AcceptanceStandardEntity, so it cannot be passed as a Serializable
 * Intent extra.
 */
public class RemarkBean {
    public int id;
    public String remouldRemark;// 备注内容
    public String realName;// 名称：属于哪个企业
    public String avatars;// 头像
    public String time;// 备注时间
    public String createTime;
    public String imgUrl;
    public String memo;
    public String state;// 状态
    public int templateType;
    public int confirmState;// 确认状态
    public String checkAddress;// 备注地址
    public int isHide;// 是否隐藏 1：表示隐藏
    public String confirmStr;// 确认状态详情
    public String confirmStrbgcolor;// 确认状态背景颜色
    public String confirmStrcolor;// 确认状态颜色
    public int isJoin;// 是否参与验收 1:表示参与
    public int noCustomerVisual;
    public int ismarkednew;
    public String visualStr;// 客户可见状态
    public String visualStrbgcolor;//颜色 : 客户可见颜色
    public String visualStrcolor;//文字颜色 : 文字客户可见颜色
    /**
     * Starts empty, while lables below stays null until assigned.
     */
    public ArrayList<PicsItems> pics = new ArrayList<>(); //照片集合
    public List<FlowLayoutEntity> lables;// 标签集合
    /**
     * 1 only when items were added. Warranty depends on it.
     */
    public int isMarkNew;// 是否新增,有新增才有质保
    public int noCustomerVisualEdit;// 客户不可见是否可编辑
    public int isShow;
    public int isDelete;
    public int isConfirm;//是否确认  1：可确认 0：不可以确认
    public int isConfirmShow;// 是否显示确定按钮
}
