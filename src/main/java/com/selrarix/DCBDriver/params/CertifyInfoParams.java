/*
 * Gathers a driver's identity fields and many certificate picture fields in one object whose
 * public fields callers set directly. Every picture is held as a String, not as image data.
 */
package com.selrarix.DCBDriver.params;

/**
 * description: 认证信息参数
 */
public class CertifyInfoParams {
    /**
     * 司机id
     */
    public String driverId;
    public String name;
    /**
     * 身份证号
     */
    public String idCard;
    /**
     * 身份证正面
     */
    public String idCardFront;
    /**
     * 身份证反面
     */
    public String idCardBack;
    /**
     * 行驶证
     */
    public String vehicleLicPic;
    /**
     * 驾驶证
     */
    public String drivingLicPic;
    /**
     * 从业资格证
     */
    public String practiseLicPic;

    /**
     * 车牌照
     */
    public String carPic;
    /**
     * 道路承运证
     */
    public String carPolicyPic;
    /**
     * 交通运输证
     */
    public String operationLicPic;

    public String mobilePhone;
}
