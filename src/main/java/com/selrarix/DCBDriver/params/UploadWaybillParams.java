package com.selrarix.DCBDriver.params;

/**
 * description: 上报运单
 */
public class UploadWaybillParams {
    /**
     * 任务id
     */
    public String taskId;
    /**
     * 驾驶员接收回执1
     */
    public String receiptPic1;
    /**
     * 驾驶员接收回执2
     */
    public String receiptPic2;
    /**
     * 驾驶员接收回执3
     */
    public String receiptPic3;
    /**
     * 运单号
     */
    public String customerNumber;
    /**
     * 是否异常0：无，1：有
     */
    public String isAbnormal;
    /**
     * 异常情况描述
     */
    public String abnormalDesc;
    /**
     * 异常描述 1：货物受损 2：货物丢失  3：货物毁坏 4：其他
     */
    public String abnormalType;
}
