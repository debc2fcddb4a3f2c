/*
 * Holds the phone number whose registration is checked, set through its only setter.
 */
package com.selrarix.DCBDriver.params;

/**
 * 检查手机号是否注册
 */
public class ChckPhoneParam {

    private String mobilePhone;

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
