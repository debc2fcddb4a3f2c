/*
 * Holds a driver's editable profile and company details; every field is a String, including age
 * and the picture fields, so callers pass numbers as text.
 */
package com.selrarix.DCBDriver.params;

/**
 * description: 修改司机信息
 */
public class UpdateDriverInfoParams {
    /**
     * 用户id司机
     */
    public String driverId;
    /**
     * 性别
     */
    public String sex;
    /**
     * 年龄
     */
    public String age;
    public String logo;

    /**
     * 工商执照照片
     */
    public String bizLicPic;

    /**
     * 营业税登记证书照片
     */
    public String taxRegCertPic;

    /**
     * 企业名称
     */
    public String companyName;

    /**
     * 企业地址
     */
    public String companyAddr;

}
