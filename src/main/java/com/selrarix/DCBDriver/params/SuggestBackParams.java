/*
 * Driver id, title and content, all as public String fields.
 */
package com.selrarix.DCBDriver.params;

public class SuggestBackParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 标题
     */
    public String title;
    public String content;
}
