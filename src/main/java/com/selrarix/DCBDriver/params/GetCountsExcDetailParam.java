/*
 * Carries the period, user id and paging values for an exception-detail query; currentPage and
 * pageCount are kept as strings, not numbers.
 */
package com.selrarix.DCBDriver.params;

/**
 * 查询异常明细
 */
public class GetCountsExcDetailParam {

    private String period;
    private String userId;
    private String currentPage;
    private String pageCount;

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
