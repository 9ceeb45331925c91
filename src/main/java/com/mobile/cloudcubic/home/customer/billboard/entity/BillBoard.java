package com.mobile.cloudcubic.home.customer.billboard.entity;

public class BillBoard implements java.io.Serializable {
}
