package com.selrarix.DCBDriver.params;

/**
 * description: 获取还不同状态的订单列表
 */
public class TaskDiffStateParams {
    /**
     * 用户id
     */
    public String driverId;
    /**
     * 货主id或司机id
     */
    public String id;
}
