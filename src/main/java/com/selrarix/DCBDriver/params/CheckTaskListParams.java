package com.selrarix.DCBDriver.params;

/**
 * description: 查询任务列表参数
 */
public class CheckTaskListParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 接单中的 0 :未开启接单 1: 开启
     */
    public int isPush;
    /**
     * 当前页
     */
    public int currentPage;
    /**
     * 一页显示的条数
     */
    public int pageCount;
    /**
     * 纬度
     */
    public String lat;
    /**
     * 经度
     */
    public String lng;
}
