package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class MissionItem implements java.io.Serializable {
}
