/*
 * Response wrapper holding message and retCode with an AllTaskInfoBean summary.
 */
package com.selrarix.DCBDriver.bean;

public class AllTaskCountResultBean {
    public String message;
    public AllTaskInfoBean result;
    public String retCode;
}
