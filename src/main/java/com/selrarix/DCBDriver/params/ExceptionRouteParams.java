package com.selrarix.DCBDriver.params;

/**
 * description: 异常上报
 */
public class ExceptionRouteParams {
    /**
     * 任务id
     */
    public String taskId;
    /**
     * 异常情况描述
     */
    public String abnormalDesc;
    /**
     * 异常情况照片
     */
    public String situationPic;

}
