/*
 * Driver id, card id and amount; the amount is a String, not a number.
 */
package com.selrarix.DCBDriver.params;

public class WithDrawParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 银行卡id
     */
    public String cardId;
    /**
     * 提现金额
     */
    public String amount;
}
