/*
 * Response holder for completed-task statistics: retCode plus the SuccessTaskInfoBean result.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 正常统计的返回结果
 */
public class SuccessTaskResultBean {

    private String retCode;
    private String message;
    private SuccessTaskInfoBean result;

    public String getRetCode() {
        return retCode;
    }

    public SuccessTaskInfoBean getResult() {
        return result;
    }
}
