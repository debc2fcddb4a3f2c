package com.selrarix.DCBDriver.params;

/**
 * description: 查询货主详情
 */
public class ShipperDetailParams {
    /**
     * 货主id
     */
    public String id;
}
