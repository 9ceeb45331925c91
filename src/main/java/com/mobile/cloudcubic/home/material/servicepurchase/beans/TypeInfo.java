/*
 * A Serializable holder of one filter type's id and name, with public fields and no logic.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.beans;

import java.io.Serializable;

/**
 * One entry of the "全部类型" filter of the labour (劳务) list: the type's id, sent back as
 * "&typeId=", and the name shown in the list and on the tab.
 */
public class TypeInfo implements Serializable {
    public int id;
    public String name;
}
