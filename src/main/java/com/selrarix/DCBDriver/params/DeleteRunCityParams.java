/*
 * Holds one public id field and nothing else; no behavior.
 */
package com.selrarix.DCBDriver.params;

public class DeleteRunCityParams {
    /**
     * id
     */
    public String id;
}
