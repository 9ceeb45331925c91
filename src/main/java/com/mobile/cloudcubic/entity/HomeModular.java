/*
 * One module cell as public fields; HomeAdapter draws pics when it is nonzero, else the icon named
 * by iconStr, and shows dataCount only above 0.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * One module icon of the home screen.
 */
public class HomeModular implements Serializable {
    public int ids;//模块编号
    public String name;//模块名称
    public int pics;//图标资源
    public String iconStr;//图标标识
    public String menucode;//菜单编码
    public int dataIds;//数据编号
    public int dataCount;//待办数量
    public String contentStr;//内容
    public String hintStr;//提示
}
