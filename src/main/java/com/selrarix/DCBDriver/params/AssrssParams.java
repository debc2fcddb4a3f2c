package com.selrarix.DCBDriver.params;

/**
 * description: 新增评价
 */
public class AssrssParams {
    /**
     * taskId
     */
    public String taskId;
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 货主id
     */
    public String shipperId;
    /**
     * 标题
     */
    public String commentTitle;
    /**
     * 简称
     */
    public String commentShort;
    /**
     * 详情
     */
    public String commentDesc;
    /**
     * 星级
     */
    public String starLevel;
}
