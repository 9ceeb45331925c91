/*
 * Serializable holder for one field of a bid custom form: the definition the back end sends, plus
 * what the user has picked or typed for it. It has no logic; screens read and write the public
 * fields directly.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of a bid custom form: its definition and what has been entered or chosen.
 */
public class BidCustomAttrs implements Serializable {
    public int id;//ID
    public String name;//描述
    public String code;//编码
    public String inputHint;//预留文字
    public int ishide;//0隐藏 1 显示
    public int isRequired;//是否必填
    public int isPass;//是否可见
    public int category;//字段的大分类
    public int number;//排序值
    public int type;//控件类型
    public String keyName;//提交参数名
    public int keyId;
    public String auStr;//辅助按钮文字
    public int auIcon;//辅助按钮图标
    public int isEditSource;//源生控件是否可编辑，0不可编辑 1可编辑
    public int isNoEdit;
    public int customLabelDataID;//若是源生控件，参数ID为0
    public int choiseId;//选择的Id
    public String choiseIdStr;//选择需提交的参数值
    public String inputStr;//输入要提交的值
    public int isShow;//是否显示，否 0，是1
    public int isinput;//是否是输入框
    public int custType;//属性类别
    /**
     * These three lists start empty, so a field with no options, attachments or contacts has an
     * empty list instead of null.
     */
    public ArrayList<CalendrCustomChildBean> childList = new ArrayList<>();//待选项
    public ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();//附件
    public List<Liaison> mLiaisonList = new ArrayList<>();//联系人
}
