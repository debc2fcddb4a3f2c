/*
 * Public driverId and taskId String fields, set directly; no behavior.
 */
package com.selrarix.DCBDriver.params;

public class CheckOfferRankParams {
    public String driverId;
    public String taskId;
}
