/*
 * Paged list of waybills awaiting assessment: count, currentPage and entries holding task, driver
 * and shipper ids, vehicle data and from/to addresses.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

/**
 * 待评估的运营单
 */

public class NotAssessWaybillResultBean {
    public String message;
    public NotAssessWaybillListBean result;
    public String retCode;

    public class NotAssessWaybillListBean {
        public int count;
        public int currentPage;
        public List<NotAssessWaybillInfoBean> list;

        /**
         * Each address level appears twice, once plain and once under a Manual name (e.g. fromCity
         * and fromManualCity), for both ends; this class does not choose between them, so the
         * reader has to.
         */
        public class NotAssessWaybillInfoBean {
            public String boxcarLength;
            public String carClassifyName;
            public String companyName;
            public String driverId;
            public String fromCity;
            public String fromDetailAddr;
            public String fromDistrict;
            public String fromManualCity;
            public String fromManualDetailAddr;
            public String fromManualDistrict;
            public String fromManualProvince;
            public String fromProvince;
            public String shipperId;
            public String taskFunc;
            /**
             * taskId and taskNo are separate strings; nothing here links one to the other.
             */
            public String taskId;
            public String taskNo;
            public String toCity;
            public String toDetailAddr;
            public String toDistrict;
            public String toManualCity;
            public String toManualDetailAddr;
            public String toManualDistrict;
            public String toManualProvince;
            public String toProvince;
        }
    }
}
