/*
 * Carries the phone number and the code type for a request to send a verification code.
 */
package com.selrarix.DCBDriver.params;

/**
 * 发送验证码
 */
public class SendValidatecodeParam {

    private String mobilePhone;
    private String codeType;//验证码类型

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
}
