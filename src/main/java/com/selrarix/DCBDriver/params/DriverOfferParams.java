package com.selrarix.DCBDriver.params;

/**
 * description: 司机报价
 */
public class DriverOfferParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 任务id
     */
    public String taskId;
    /**
     * 司机出价
     */
    public double price;
}
