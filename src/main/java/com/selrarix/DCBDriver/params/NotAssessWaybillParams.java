package com.selrarix.DCBDriver.params;

/**
 * description: 获取还未评论的运单列表
 */
public class NotAssessWaybillParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 一页显示的个数
     */
    public int pageCount;
    /**
     * 当前页
     */
    public int currentPage;
}
