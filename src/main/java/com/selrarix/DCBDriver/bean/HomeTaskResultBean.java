/*
 * Paged home task result: count, currentPage and a list of TaskInfo entries, which are non-static
 * inner classes.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

/**
 * 主页任务
 */

public class HomeTaskResultBean {
    public String message;
    public TaskResultBean result;
    public String retCode;

    public class TaskResultBean {
        public int count;
        public int currentPage;
        public List<TaskInfo> list;

        public class TaskInfo {
            public String boxcarLength;
            public String carClassifyId;
            public String carClassifyName;
            public String carFunc;
            public String companyName;
            public String fromCity;
            public String fromManualCity;
            public String fromManualProvince;
            public String fromProvince;
            public String id;
            /**
             * An int here but a string in CheckOpeTaskResultBean, while boxcarLength and taskPrice
             * are strings here but doubles there, so values cannot be copied across directly.
             */
            public int offerType;
            public String shipperAudit;
           public String shipperCompany; //找任务
            public String shipperLogo;
            public String taskPrice;
            /**
             * One field serves both task screens, so which set of statuses applies depends on the
             * screen reading it.
             */
            public String taskStatus;//分为两种：
                           //找任务：新增／已接单／已装货／已卸货
                          //找车：竞价中／已接单／待装货／已装货／已卸货
            public String toCity;
            public String toManualCity;
            public String toManualProvince;
            public String toProvince;
        }
    }
}
