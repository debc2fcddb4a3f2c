/*
 * Response holder for the user's bank cards, with the cards as a list directly in result.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

/**
 * 银行卡列表的返回结果
 */
public class UserBankCardsReultBean {

    private String retCode;
    private String message;
    private List<UserBankCardBean> result;

    public String getRetCode() {
        return retCode;
    }

    public List<UserBankCardBean> getResult() {
        return result;
    }
}
