/*
 * Holds a single public id field for a request; no behavior.
 */
package com.selrarix.DCBDriver.params;

public class ActivityInfoParams {
    public String id;
}
