/*
 * Response wrapper holding message and retCode with one DriverInfoBean result.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 司机找车中的司机信息bean类
 */

public class DriverInfoResultBean {
    public String message;
    public DriverInfoBean result;
    public String retCode;

}
