package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class ReportUtils implements java.io.Serializable {
}
