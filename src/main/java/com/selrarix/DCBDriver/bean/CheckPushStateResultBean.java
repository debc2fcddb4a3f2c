/*
 * Response wrapper whose result holds isPush and isVoice as ints.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 查询推送状态
 */

public class CheckPushStateResultBean {
    public String message;
    public StateInfoBean result;
    public String retCode;
    public class StateInfoBean{
        public int isPush;
        public int isVoice;
    }
}
