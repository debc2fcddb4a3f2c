/*
 * Pairs a driver id with a task id; public fields only.
 */
package com.selrarix.DCBDriver.params;

public class CancleOfferParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 任务id
     */
    public String taskId;
}
