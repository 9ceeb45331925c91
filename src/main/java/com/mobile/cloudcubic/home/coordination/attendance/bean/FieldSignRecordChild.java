package com.mobile.cloudcubic.home.coordination.attendance.bean;

public class FieldSignRecordChild implements java.io.Serializable {
}
