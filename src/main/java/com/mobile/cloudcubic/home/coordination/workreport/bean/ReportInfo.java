package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class ReportInfo implements java.io.Serializable {
}
