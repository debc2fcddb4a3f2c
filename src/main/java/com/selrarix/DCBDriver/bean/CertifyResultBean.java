/*
 * Response wrapper holding message and retCode with a CertifyInfoBean result.
 */
package com.selrarix.DCBDriver.bean;

public class CertifyResultBean {
    public String message;
    public CertifyInfoBean result;
    public String retCode;
}
