/*
 * One page of exception details: the items on this page, plus the total count and the current page
 * number, both kept as strings.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

/**
 * 异常明细的一页
 */
public class CountExcDetailInfo2Bean {

    private List<CountExcDetailInfoBean> list;//本页的明细
    private String count;//总条数
    private String currentpage;//当前页

    public List<CountExcDetailInfoBean> getList() {
        return list;
    }

    public String getCount() {
        return count;
    }

    public String getCurrentpage() {
        return currentpage;
    }
}
