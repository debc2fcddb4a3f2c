package com.selrarix.DCBDriver.params;

/**
 * description: 检查接单状态
 */
public class CheckPushStateParams {
    /**
     * 用户id司机
     */
    public String driverId;
}
