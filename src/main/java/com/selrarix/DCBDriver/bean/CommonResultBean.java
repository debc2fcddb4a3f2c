/*
 * Response holder for calls that report only a status: a retCode and a message.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 通用的返回结果,只看retCode和message
 */
public class CommonResultBean {

    private String retCode;
    private String message;

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
