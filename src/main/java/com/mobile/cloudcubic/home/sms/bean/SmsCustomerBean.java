/*
 * SmsSendActivity sends its id and mobile and shows its name, or its mobile when the name is
 * empty.
 */
package com.mobile.cloudcubic.home.sms.bean;

import java.io.Serializable;

/**
 * One receiver of a text message: a customer with the mobile number the message goes to.
 */
public class SmsCustomerBean implements Serializable {
    public int id;
    public String name;
    public String img;
    public String mobile;
    public String pinyin;
    public boolean isSelect;
}
