/*
 * Wraps the push registration id that LoginParams sends as its pushDevice.
 */
package com.selrarix.DCBDriver.params;

/**
 * 登录时上传的推送设备
 */
public class pushDevice {

    private String registrationId;//极光推送的注册id

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
