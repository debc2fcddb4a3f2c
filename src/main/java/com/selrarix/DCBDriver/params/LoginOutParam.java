/*
 * Carries the id of the user who is logging out.
 */
package com.selrarix.DCBDriver.params;

/**
 * 退出登录
 */
public class LoginOutParam {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
