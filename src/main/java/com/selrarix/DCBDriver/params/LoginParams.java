/*
 * Carries the login request: three encoded strings and a nested pushDevice object. Callers must
 * encode the strings before calling the setters, since nothing here does.
 */
package com.selrarix.DCBDriver.params;

/**
 * 登录
 */
public class LoginParams {

    private String password;//RSA加密后Base64
    private String mobilePhone;//RSA加密后Base64
    private String key;//RSA加密后Base64
    private pushDevice pushDevice;//推送设备

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPushDevice(pushDevice pushDevice) {
        this.pushDevice = pushDevice;
    }
}
