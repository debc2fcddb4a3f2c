/*
 * Response holder for exception statistics, exposing retCode and the ExceptionTaskInfoBean result.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 异常统计的返回结果
 */
public class ExceptionTaskResultBean {

    private String retCode;
    private String message;
    private ExceptionTaskInfoBean result;

    public String getRetCode() {
        return retCode;
    }

    public ExceptionTaskInfoBean getResult() {
        return result;
    }
}
