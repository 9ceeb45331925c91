/*
 * Stores one form field as public fields, and both it and its nested Children implement
 * Serializable. A field with its options can therefore be written by Java serialization, for
 * example as an Intent extra. The option and attachment lists start empty, so they are never null
 * unless reassigned.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One field of a dynamic approval form: its ids, type, label, hint, entered value, options
 * (children) and picked attachments (mResults).
 */
public class Process implements Serializable {
    public int id;
    public String name;//标题
    public int type;//控件类型
    public String typeStr;//提示文字
    public String typeName;
    public int typeAttr;
    public int labelId;//标题控件ID
    public int controlId;//输入控件ID
    public int controlParentId;
    public int checkNull;//是否必填
    public int isSystem;
    public int systemType;
    public int isShow;
    public int sizeCount;
    public String choiseId;//选中项ID
    public String contentStr;//输入/选中的值
    public ArrayList<Children> children = new ArrayList<>();//选项
    public ArrayList<String> mResults = new ArrayList<>();//附件

    /**
     * One option of a choice field.
     */
    public static class Children implements Serializable {
        /**
         * Children is static, so an option can be created and serialized without an enclosing
         * Process.
         */
        public int chilId;
        public String chilName;
        public int type;
        public String dayconvert;
        public String calctype;
        public String mGuidelinesContent;//指引内容
    }
}
