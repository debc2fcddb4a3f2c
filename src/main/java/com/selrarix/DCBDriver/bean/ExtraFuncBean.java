/*
 * One extra function of a vehicle model: an id and its display name.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 车辆的附加功能
 */
public class ExtraFuncBean {

    private String id;
    private String functionName;//功能名称

    public String getId() {
        return id;
    }

    public String getFunctionName() {
        return functionName;
    }
}
