/*
 * Holds one team role as plain public fields with no behaviour; the screen reads and sets them
 * directly, and the int flags count only 1 as yes.
 */
package com.mobile.cloudcubic.home.customer.addcustom.entity;

/**
 * One role of a customer's team as the details screen lists it: who holds it (name, headUrl),
 * the role's name (positionStr) and kind (type), whether someone is assigned (isAssign 1) and
 * whether the current user may assign it (canAssign 1).
 */
public class CustomerDistribution {
    public String headUrl;
    public String name;
    public String positionStr;
    public int type;
    public int isAssign;
    public int canAssign;
}
