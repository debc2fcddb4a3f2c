package com.selrarix.DCBDriver.params;

/**
 * description: 检查进行中的任务
 */
public class CheckOpeTaskParams {
    /**
     * 用户id司机
     */
    public String driverId;
    /**
     * 当前页
     */
    public int currentPage;
    /**
     * 一页显示的条数
     */
    public int count;
}
