package com.mobile.cloudcubic.home.customer.addcustom.entity;

import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 自定义属性
 */
public class CustomAttrs implements Serializable {
    /**
     * Attribute definition used to build custom form fields. Numeric flags hold 0 or 1 as noted
     * per field; type selects the input kind.
     */
    public String name;//描述
    public String code;//编码
    public String inputHint;//预留文字
    public int editMobile;//修改编辑模式：0 不可编辑；1可编辑
    public int ishide;//0隐藏 1 显示
    public int isDisable;//是否禁用0  不禁用1
    public int isRequired;//是否必填0  无1有
    public int category;//字段的大分类7-10存放的是自定义
    public int number;//当level==1时显示 排序值
    public int id;//ID
    public int type;//类型 0单行文本1多行文本2日期3多选下拉框4单选下拉框5是否项6链接选择7文件夹选择8一级部门选择9多级部门选择product 10人员选择11地区选择12产品选择
    public int isPass;//是否通过审核
    public String keyName;//后台不显示
    public int keyId;//后台不显示
    public String auStr;//后台不显示
    public int auIcon;//后台不显示0按钮不显示1按钮显示
    public int guid;//功能编码 请求时传   若需要跳到客户详情参数需要传guid ，没有跳的地方保持0
    public int isEditSource;//源生控件是否可编辑，0不可编辑 1可编辑
    public int customLabelDataID;//若是源生控件，参数ID为0
    public int choiseId;//选择的Id
    public String choiseIdStr;//选择需提交的参数值
    public String inputStr;//输入要提交的值
    public int haspermission;//是否有权限，有返回1，无0
    public int isShow;//是否显示，否 0，是1
    public int isinput;//是否是输入框
    public String mSubmitParameters;//客户完成签章参数
    public int custType;//客户信息属性，1标头2自定义

    public String seeInformationColor;
    /**
     * Starts as an empty string rather than null, unlike the other String fields, so it can be
     * read or appended to before the server fills it.
     */
    public String seeInformationStr = "";
    public String seeInformationArray = "";//用来存放一个属性，同时拥有预留文字，标签信息，属性信息

    public ArrayList<CalendrCustomChildBean> childList;// type=10，存放的待选项信息

    /**
     * Same type as the enclosing class, so attributes can nest to any depth.
     */
    public List<CustomAttrs> mMoreAttrs;//一级部门时存放的子部门
}
