package com.selrarix.DCBDriver.params;

/**
 * description: 检验司机银行卡
 */
public class CheckBankCardParams {
    /**
     * 司机id
     */
    public String driverId;
}
