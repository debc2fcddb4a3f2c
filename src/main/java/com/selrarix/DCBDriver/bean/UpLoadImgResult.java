/*
 * Response holder for an image upload: retCode plus the UploadImgInfoBean result.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 上传图片的返回结果
 */
public class UpLoadImgResult {

    private String retCode;
    private String message;
    private UploadImgInfoBean result;

    public String getRetCode() {
        return retCode;
    }

    public UploadImgInfoBean getResult() {
        return result;
    }
}
