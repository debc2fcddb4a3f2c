/*
 * Carries the user id, file type and sub-directory sent as form fields with a file upload; they
 * have setters only.
 */
package com.selrarix.DCBDriver.params;

/**
 * 上传文件的表单参数
 */
public class FormParam {

    private String userId;
    private String fileType;
    private String subDir;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }
}
