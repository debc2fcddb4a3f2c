package com.selrarix.DCBDriver.params;

/**
 * description: 检查任务详情
 */
public class CheckTaskDetailParams {
    /**
     * 任务id
     */
    public String taskId;
    /**
     * 司机id
     */
    public String driverId;
}
