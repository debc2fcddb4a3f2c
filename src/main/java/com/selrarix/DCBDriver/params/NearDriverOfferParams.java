package com.selrarix.DCBDriver.params;

/**
 * description: 近距离报价完成
 */
public class NearDriverOfferParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 任务id
     */
    public String taskId;
}
