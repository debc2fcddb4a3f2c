package com.selrarix.DCBDriver.params;

/**
 * description: 确认接单
 */
public class ConfirmOrdersTaskParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 任务id
     */
    public String taskId;
}
