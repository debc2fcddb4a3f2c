/*
 * Carries the id of the driver whose information is queried.
 */
package com.selrarix.DCBDriver.params;

/**
 * 查询司机信息
 */
public class DriverInfoParams {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
