/*
 * Response wrapper whose result holds one campaign: content, id, image, publish date and title,
 * all as strings.
 */
package com.selrarix.DCBDriver.bean;

public class CampaignInfoResultBean {
    public String message;
    public CampaignInfoBean result;
    public String retCode;
    public class CampaignInfoBean {
        public String content;
        public String id;
        public String image;
        public String publishDate;
        public String title;
    }
}
