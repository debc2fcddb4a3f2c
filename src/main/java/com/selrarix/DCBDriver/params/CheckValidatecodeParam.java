/*
 * Carries the phone number, code and validFlag for a code check; each field is set through its
 * setter and none can be read back here.
 */
package com.selrarix.DCBDriver.params;

/**
 * 校验验证码
 */
public class CheckValidatecodeParam {

    private String mobilePhone;
    private String code;//验证码
    private String validFlag;

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }
}
