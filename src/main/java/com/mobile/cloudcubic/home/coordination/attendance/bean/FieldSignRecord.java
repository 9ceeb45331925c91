package com.mobile.cloudcubic.home.coordination.attendance.bean;

public class FieldSignRecord implements java.io.Serializable {
}
