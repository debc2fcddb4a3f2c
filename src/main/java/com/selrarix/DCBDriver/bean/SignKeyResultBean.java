/*
 * Response holder for the signing-key request; the key itself sits in the nested SignKeyBean.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 获取签名key的返回结果
 */
public class SignKeyResultBean {

    private String retCode;
    private String message;
    private SignKeyBean result;

    public String getRetCode() {
        return retCode;
    }

    public SignKeyBean getResult() {
        return result;
    }

    /**
     * Nested payload carrying the signing key string.
     */
    public static class SignKeyBean {
        private String signKey;

        public String getSignKey() {
            return signKey;
        }
    }
}
