/*
 * Carries the URL of an uploaded file through a getter and setter.
 */
package com.selrarix.DCBDriver.bean;

public class UploadImgInfoBean {

    String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}
