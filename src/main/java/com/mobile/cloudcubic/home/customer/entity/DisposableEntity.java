/*
 * Plain holder for one reason; it has no logic.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * 弃单理由: one reason of the give-up list. id and type are sent together as "id|type" for each
 * checked reason; isCheck is 1 while the reason's box is ticked.
 */
public class DisposableEntity {
    public int id;
    public int type;
    public String name;
    public int isCheck;
}
