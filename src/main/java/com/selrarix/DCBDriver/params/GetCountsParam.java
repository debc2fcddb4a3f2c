/*
 * Carries the user id and the period for a statistics query, both as strings.
 */
package com.selrarix.DCBDriver.params;

/**
 * 查询统计
 */
public class GetCountsParam {

    private String period;//day/week/month
    private String userId;

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
