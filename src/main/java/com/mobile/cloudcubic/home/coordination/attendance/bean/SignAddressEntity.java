package com.mobile.cloudcubic.home.coordination.attendance.bean;

public class SignAddressEntity implements java.io.Serializable {
}
