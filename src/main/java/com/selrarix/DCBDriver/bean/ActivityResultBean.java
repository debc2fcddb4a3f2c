/*
 * Response wrapper holding message and retCode with a list of activity entries, each with an id,
 * an image and a title.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

/**
 * 获取活动
 */

public class ActivityResultBean {
    public String message;
    public List<ActivityListBean> result;
    public String retCode;
    public class ActivityListBean {
        public String id;
        public String image;
        public String title;
    }
}
