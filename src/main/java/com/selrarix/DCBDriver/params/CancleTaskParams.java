package com.selrarix.DCBDriver.params;

/**
 * Request parameters for cancelling a task at a given step.
 */
public class CancleTaskParams {
    /**
     * 用户id司机
     */
    public String userId;
    /**
     * 任务编号
     */
    public String taskNo;
    /**
     * 任务id
     */
    public String taskId;
    /**
     * 取消原因
     */
    public String cancleReason;
    /**
     * 取消的步骤 1 确认接单,2 开始运输,3 到达并卸货,4 确认运输完成
     */
    public String cancelStep;

}
