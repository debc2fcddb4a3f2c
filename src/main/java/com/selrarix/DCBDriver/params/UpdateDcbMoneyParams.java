/*
 * Driver id plus a code string, both as public fields.
 */
package com.selrarix.DCBDriver.params;

/**
 * description: 修改钱包体系
 */
public class UpdateDcbMoneyParams {
    /**
     * 司机id
     */
    public String driverId;
    public String code;
}
