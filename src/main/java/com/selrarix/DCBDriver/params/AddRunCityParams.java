/*
 * Public driverId, city and province String fields, set directly by the caller.
 */
package com.selrarix.DCBDriver.params;

public class AddRunCityParams {
    /**
     * 司机id
     */
    public String driverId;

    /**
     * 市
     */
    public String city;

    /**
     * 省
     */
    public String province;
}
