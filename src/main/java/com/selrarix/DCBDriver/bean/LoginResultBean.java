/*
 * Response holder for login: retCode, message and the LoginInfoBean in result.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 登录的返回结果
 */
public class LoginResultBean {

    private String retCode;
    private String message;
    private LoginInfoBean result;

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }

    public LoginInfoBean getResult() {
        return result;
    }
}
