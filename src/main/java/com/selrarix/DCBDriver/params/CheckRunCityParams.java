/*
 * Holds only the driver id, as a single public field.
 */
package com.selrarix.DCBDriver.params;

public class CheckRunCityParams {
    /**
     * 司机id
     */
    public String driverId;
}
