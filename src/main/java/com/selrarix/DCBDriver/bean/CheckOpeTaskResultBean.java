/*
 * Paged task query result: count and currentPage, a list of tasks and a separate offerTask list
 * for tasks under bidding. Both lists hold the same TaskInfoBean type.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

/**
 * 查询运营的任务单--按状态-全局通用
 */

public class CheckOpeTaskResultBean {
    public String message;
    public ResultBean result;
    public String retCode;
    public class ResultBean {
        public int count;
        public int currentPage;
        public List<TaskInfoBean> list;
        /**
         * Either list may be null when the response leaves it out, so readers should check before
         * iterating.
         */
        public List<TaskInfoBean> offerTask;//竞价中专用

        public class TaskInfoBean {
            /**
             * boxcarLength and taskPrice are doubles here but strings in HomeTaskResultBean, so
             * values moved between the two need converting.
             */
            public double boxcarLength;
            public String carClassifyId;
            public String carClassifyName;
            public String carFunc;
            public String companyName;
            public String fromCity;
            public String fromManualCity;
            public String fromManualProvince;
            public String fromProvince;
            public String id;
            public String offerType; //报价方式--自报／一口价／竞价
            public String shipperAudit;
            public String shipperLogo;
            public double taskPrice;
            public String taskStatus;//--运营任务状态--新增／竞价中／待装货/待卸货
            public String toCity;
            public String toManualCity;
            public String toManualProvince;
            public String toProvince;
        }
    }
}
