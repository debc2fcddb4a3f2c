package com.selrarix.DCBDriver.params;

/**
 * description: 当前位置范围内的任务数量 传递当前位置信息
 */
public class RangeTaskCountParams {
    /**
     * 纬度
     */
    public String lat;
    /**
     * 经度
     */
    public String lng;
}
