/*
 * Serializable, so a list of these can be passed between screens; imageRows starts empty rather
 * than null unless replaced.
 */
package com.mobile.cloudcubic.free.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One kind of attachment (e.g. 身份证, 合同) with the images picked or uploaded for it.
 */
public class AttachmentEntity implements Serializable {
    public int id;//附件类型ID
    public String name;//附件名称
    public String state;//状态，改变时重新加载图片
    public int showType;//1:只查看，不可添加
    public ArrayList<String> imageRows = new ArrayList<>();//图片路径
}
