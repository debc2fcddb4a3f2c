/*
 * Driver id and an isVoice flag held as the text '1' or '0'.
 */
package com.selrarix.DCBDriver.params;

public class UpdateVoiceParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 报价提醒 '1' 开启/'0'关闭
     */
    public String isVoice;
}
