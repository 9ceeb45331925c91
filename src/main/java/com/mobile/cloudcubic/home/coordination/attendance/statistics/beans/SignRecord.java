package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

public class SignRecord implements java.io.Serializable {
}
