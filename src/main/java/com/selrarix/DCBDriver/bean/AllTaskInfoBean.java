/*
 * Task summary holding a distance, a to-do count and a total count, all as strings.
 */
package com.selrarix.DCBDriver.bean;

public class AllTaskInfoBean {
    public String distance;
    public String todoTask;
    public String totalTask;
}
