/*
 * Response wrapper for a running task's route: from and to addresses plus a list of latitude and
 * longitude nodes.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

/**
 * 查询正在进行单任务的轨迹
 */

    public class RunningTraceResultBean {
        public String message;
        public TraceInfoBean result;
        public String retCode;

        public class TraceInfoBean {
            public String fromAddr;
            public List<LatLngBean> nodeList;
            public String toAddr;
            public class LatLngBean {
                /**
                 * Stored as floats, which hold only about seven significant digits per coordinate.
                 */
                public float lat;
                public float lng;
            }

        }
    }
