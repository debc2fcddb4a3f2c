package com.selrarix.DCBDriver.params;

/**
 * description: 删除银行卡
 */
public class DeleteBankCardParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 银行卡id
     */
    public String id;
}
