package com.selrarix.DCBDriver.params;

/**
 * description: 获取运输中的轨迹信息
 */
public class CheckRunningTraceParams {
    /**
     * 任务id
     */
    public String taskId;
}
