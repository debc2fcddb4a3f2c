package com.selrarix.DCBDriver.params;

/**
 * description: 添加银行卡
 */
public class AddBankCardParams {
    /**
     * 司机id
     */
    public String driverId;

    /**
     * 银行开户名称
     */
    public String bankName;

    /**
     * 银行账户
     */
    public String cardNo;

    /**
     * 银行卡类型 0：储蓄卡 1：信用卡
     */
    public String cardType;
    /**
     * 银行账户户主姓名
     */
    public String accountName;
}
