/*
 * Carries the phone number and the new password for a reset; the setters store values as given.
 */
package com.selrarix.DCBDriver.params;

/**
 * 重置密码
 */
public class ResetPasswdParam {

    private String mobilePhone;
    private String password;//MD5后的密码

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
