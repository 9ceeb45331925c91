package com.mobile.cloudcubic.home.sms.bean;

public class ReChargeTypeNew implements java.io.Serializable {
}
