package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class ChoiseMissionItem implements java.io.Serializable {
}
