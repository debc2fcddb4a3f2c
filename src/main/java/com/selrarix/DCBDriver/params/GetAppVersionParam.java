/*
 * Carries the app name and client type used when asking for the latest version.
 */
package com.selrarix.DCBDriver.params;

/**
 * 查询最新版本
 */
public class GetAppVersionParam {

    private String appName;
    private String clientType;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
