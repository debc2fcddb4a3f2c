/*
 * One opened-city record: city, province, creation date, driver id and record id.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 开通的城市
 */
public class RunCityInfoBean {
    public String city;
    public String createDate;
    public String driverId;
    public String id;
    public String province;
}
