/*
 * Read-only holder for a base-data response: status code, message and the BaseDataBean payload.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 基础数据的返回结果
 */
public class BaseDataResultBean {

    private String retCode;
    private String message;
    private BaseDataBean result;

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }

    public BaseDataBean getResult() {
        return result;
    }
}
