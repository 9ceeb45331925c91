package com.mobile.cloudcubic.home.sms.bean;

public class SmsType implements java.io.Serializable {
}
