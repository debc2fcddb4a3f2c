/*
 * Carries the user id and refresh token sent to obtain a new token.
 */
package com.selrarix.DCBDriver.params;

/**
 * 刷新令牌
 */
public class RefreshTokenParams {

    private String userId;
    private String refreshToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
