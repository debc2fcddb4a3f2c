/*
 * Holds the user id, access token and refresh token returned by a successful login.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 登录成功后的用户id和令牌
 */
public class LoginInfoBean {

    private String userId;
    private String token;
    private String refreshToken;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
