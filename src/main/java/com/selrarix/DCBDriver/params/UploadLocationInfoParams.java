package com.selrarix.DCBDriver.params;

/**
 * description: 上报位置信息
 */
public class UploadLocationInfoParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 任务id
     */
    public String taskId;
    /**
     * 经度
     */
    public String lastLng;
    /**
     * 纬度
     */
    public String lastLat;
}
