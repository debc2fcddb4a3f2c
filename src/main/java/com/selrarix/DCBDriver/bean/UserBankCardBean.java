/*
 * One bank card bound to the user: id, bank name, and card number kept as a string.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 用户绑定的银行卡
 */
public class UserBankCardBean {

    private String id;
    private String bankName;//银行名称
    private String cardNo;//卡号

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
