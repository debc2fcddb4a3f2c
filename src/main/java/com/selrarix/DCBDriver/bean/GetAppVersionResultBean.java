/*
 * Response holder for the latest-version query: retCode and an AppVersionBean with the version
 * number and the download address.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 最新版本的返回结果
 */
public class GetAppVersionResultBean {

    private String retCode;
    private String message;
    private AppVersionBean result;

    public String getRetCode() {
        return retCode;
    }

    public AppVersionBean getResult() {
        return result;
    }

    /**
     * Nested payload with the version number and the download address.
     */
    public static class AppVersionBean {
        private String versionNo;//版本号
        private String dloadUrl;//下载地址(以/结尾)

        public String getVersionNo() {
            return versionNo;
        }

        public String getDloadUrl() {
            return dloadUrl;
        }
    }
}
