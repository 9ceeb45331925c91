package com.mobile.cloudcubic.home.ipmobile.entity;

public class PotentialClientGroup implements java.io.Serializable {
}
