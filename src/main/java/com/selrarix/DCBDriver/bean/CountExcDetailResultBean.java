/*
 * Response holder for exception details; only retCode and the page in result have getters.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 异常明细的返回结果
 */
public class CountExcDetailResultBean {

    private String retCode;
    private String message;
    private CountExcDetailInfo2Bean result;

    public String getRetCode() {
        return retCode;
    }

    public CountExcDetailInfo2Bean getResult() {
        return result;
    }
}
