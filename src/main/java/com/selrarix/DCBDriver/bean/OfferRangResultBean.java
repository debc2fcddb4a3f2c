/*
 * Response wrapper whose result holds an offer price and a rank.
 */
package com.selrarix.DCBDriver.bean;

public class OfferRangResultBean {
  public String message;
  public RankInfoBean result;
  public String retCode;
  public class RankInfoBean {
    public String offerPrice; //可以为String--因为可能为空
    /**
     * Both are strings, so the rank must be parsed before it can be compared as a number.
     */
    public String rank;
  }
}
