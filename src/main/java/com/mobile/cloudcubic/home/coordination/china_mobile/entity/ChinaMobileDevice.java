package com.mobile.cloudcubic.home.coordination.china_mobile.entity;

public class ChinaMobileDevice implements java.io.Serializable {
}
