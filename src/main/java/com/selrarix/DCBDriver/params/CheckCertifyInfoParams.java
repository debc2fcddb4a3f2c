package com.selrarix.DCBDriver.params;

/**
 * description: 查询司机状态参数
 */
public class CheckCertifyInfoParams {
    /**
     * 司机id
     */
    public String driverId;
}
