package com.selrarix.DCBDriver.params;

/**
 * description: 空车上报参数
 */
public class EmptyCarReportParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 空时 2017-12-21 13:53:00
     */
    public String emptyTime;
    /**
     * 出发省份
     */
    public String fromProvince;
    /**
     * 出发城市
     */
    public String fromCity;
    /**
     * 目的地省份
     */
    public String toProvince;
    /**
     * 目的地城市
     */
    public String toCity;
}
