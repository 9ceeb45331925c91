/*
 * Serializable data holder for one acceptance standard item. It carries the ids of the standard
 * and its acceptance request, its texts, picture lists, labels, nested content and child items,
 * plus flags kept as 0/1 ints. Most lists start empty, and remark and stringsPath start as empty
 * strings, so readers need no null checks for them; mChildList is the exception.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcceptanceStandardEntity implements Serializable {
    public int id;// 验收标准id
    public int acceptId;// 验收申请id
    public String name;// 验收标准名
    public String standard;// 验收标准
    public String remark = "";// 备注
    public String content;
    public ArrayList<PicsItems> pics = new ArrayList<>();// 整改图片
    public ArrayList<PicsItems> examplePics = new ArrayList<>();// 范例图片
    public int isAgainPass;// 是否可重新验收0：否 1：是
    public int noCustomerVisual;// 客户不可见 0：否 1：是
    public int noCustomerVisualEdit;// 客户不可见是否可编辑 0：否 1：是

    public List<FlowLayoutEntity> lables = new ArrayList<>();// 标签集合
    public List<AcceptanceSuccessEntity> mList = new ArrayList<>();// 内容集合
    public String stringsPath = "";

    public String imgUrl;
    public String createTime;// 创建时间
    public int isConfirm;
    public int isHide;
    public int confirmState;
    public String avatars;
    public String realName;
    public String tracking;
    public String backColor;
    public String textColor;
    public String lable;//标签
    public int templateId;
    public int remarkId;// 收集备注标签id
    public int isJoin;//整改状态：0：未发起整改 1：已发起整改

    public int isnonConformity;
    public String count;//整改数量
    public int num;//验收标准序号
    /**
     * Unlike the other lists this one has no initializer, so it is null until something assigns
     * it.
     */
    public ArrayList<AcceptanceStandardEntity> mChildList;
    /**
     * Defaults to -1 rather than 0, so a fresh entity can be told apart from one whose state was
     * explicitly set to 0.
     */
    public int checkStatus = -1;//选中状态

    public ArrayList<String> picList = new ArrayList<>();//服务器上的图片
    public ArrayList<String> addPicList = new ArrayList<>();//本地添加的图片
    public ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process> mProcess = new ArrayList<>();
}
