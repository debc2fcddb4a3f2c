/*
 * Carries every value of a driver registration: account data, referrer and region, then the
 * vehicle's type, size, plate, load and extra function. Only setters exist, and unset strings stay
 * null.
 */
package com.selrarix.DCBDriver.params;

/**
 * 注册
 */
public class RegisterParams {

    private String regFrom;
    private String mobilePhone;
    private String password;//MD5后的密码
    private String nickName;
    private String referrer;//推荐人
    private String province;
    private String city;
    private String carClassifyId;//车型id
    /**
     * Volume and load are strings too, not numbers.
     */
    private String carVolume;
    /**
     * The three body dimensions are floats, so an unset one stays 0 instead of null, unlike the
     * string fields.
     */
    private float carLength;
    private float carWidth;
    private float carHeight;
    /**
     * Box length is a string, unlike the float car dimensions above.
     */
    private String boxcarLength;//车厢长度
    private String plateno;//车牌号
    private String carLoad;
    private String extfuncId;//附加功能id

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * Hashing has to happen before this call; the setter stores the value as given.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCarClassifyId(String carClassifyId) {
        this.carClassifyId = carClassifyId;
    }

    public void setCarVolume(String carVolume) {
        this.carVolume = carVolume;
    }

    public void setCarLength(float carLength) {
        this.carLength = carLength;
    }

    public void setCarWidth(float carWidth) {
        this.carWidth = carWidth;
    }

    public void setCarHeight(float carHeight) {
        this.carHeight = carHeight;
    }

    public void setBoxcarLength(String boxcarLength) {
        this.boxcarLength = boxcarLength;
    }

    public void setPlateno(String plateno) {
        this.plateno = plateno;
    }

    public void setCarLoad(String carLoad) {
        this.carLoad = carLoad;
    }

    public void setExtfuncId(String extfuncId) {
        this.extfuncId = extfuncId;
    }
}
