/*
 * Driver profile covering personal data, company, vehicle size and pictures, audit and state
 * strings, rating and task count. It implements Serializable, so a whole profile can go into an
 * Intent or Bundle extra and be passed between screens; this works because every field is a String
 * or a float. The fields are public and also have getters and setters, and both paths read and
 * write the same values. Most values are strings, even number-like ones such as age, carLoad and
 * taskCount.
 */
package com.selrarix.DCBDriver.bean;

import java.io.Serializable;

public class DriverInfoBean implements Serializable {
            public String age;
            public String bizLicPic;
            /**
             * A string here, unlike the double boxcarLength in CheckOpeTaskResultBean.
             */
            public String boxcarLength;
            public String carClassifyId;
            public String carClassifyName;
            public String carFunc;
            /**
             * Kept next to carFunc; this class never splits or joins one into the other, so
             * keeping the two in step is up to the caller.
             */
            public String carFuncIds;
            public String carId;
            /**
             * The three size fields are the only floats; when unset they are 0, which a reader
             * cannot tell apart from a real zero.
             */
            public float carHeight;
            public float carLength;
            public float carWidth;
            public String carLoad;
            /**
             * Two vehicle picture values kept as plain strings; nothing here checks their format.
             */
            public String carPic1;
            public String carPic2;
            public String carVolume;
            public String companyAddr;
            public String companyName;
            /**
             * driverAudit and driverState are free strings; this class defines no allowed values.
             */
            public String driverAudit;
            public String driverState;
            public String id;
            public String logo;
            public String mobilePhone;
            public String name;
            public String nickName;
            public String plateNo;
            public String related;
            public String sex;
            /**
             * Stored as strings, so any arithmetic or sorting must parse them first.
             */
            public String starLevel;
            public String taskCount;
            public String taxRegCertPic;
            /**
             * Has no getter or setter, so only direct field access reaches it, but it is
             * serialized along with the other fields.
             */
            public String purchaseTime;

        /**
         * Each accessor below only reads or writes its matching public field, with no checks,
         * copying or conversion.
         */
        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getBizLicPic() {
            return bizLicPic;
        }

        public void setBizLicPic(String bizLicPic) {
            this.bizLicPic = bizLicPic;
        }

    public String getBoxcarLength() {
        return boxcarLength;
    }

    public void setBoxcarLength(String boxcarLength) {
        this.boxcarLength = boxcarLength;
    }

    public String getCarClassifyId() {
        return carClassifyId;
    }

    public void setCarClassifyId(String carClassifyId) {
        this.carClassifyId = carClassifyId;
    }

    public String getCarClassifyName() {
        return carClassifyName;
    }

    public void setCarClassifyName(String carClassifyName) {
        this.carClassifyName = carClassifyName;
    }

    public String getCarFunc() {
        return carFunc;
    }

    public void setCarFunc(String carFunc) {
        this.carFunc = carFunc;
    }

    public String getCarFuncIds() {
        return carFuncIds;
    }

    public void setCarFuncIds(String carFuncIds) {
        this.carFuncIds = carFuncIds;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * Returns 0.0 when the height was never set; getCarLength and getCarWidth behave the same way.
     */
    public float getCarHeight() {
        return carHeight;
    }

    public void setCarHeight(float carHeight) {
        this.carHeight = carHeight;
    }

    public float getCarLength() {
        return carLength;
    }

    public void setCarLength(float carLength) {
        this.carLength = carLength;
    }

    public float getCarWidth() {
        return carWidth;
    }

    public void setCarWidth(float carWidth) {
        this.carWidth = carWidth;
    }

    public String getCarLoad() {
        return carLoad;
    }

    public void setCarLoad(String carLoad) {
        this.carLoad = carLoad;
    }

    public String getCarPic1() {
        return carPic1;
    }

    public void setCarPic1(String carPic1) {
        this.carPic1 = carPic1;
    }

    public String getCarPic2() {
        return carPic2;
    }

    public void setCarPic2(String carPic2) {
        this.carPic2 = carPic2;
    }

    public String getCarVolume() {
        return carVolume;
    }

    public void setCarVolume(String carVolume) {
        this.carVolume = carVolume;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDriverAudit() {
        return driverAudit;
    }

    public void setDriverAudit(String driverAudit) {
        this.driverAudit = driverAudit;
    }

    public String getDriverState() {
        return driverState;
    }

    public void setDriverState(String driverState) {
        this.driverState = driverState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getTaxRegCertPic() {
        return taxRegCertPic;
    }

    public void setTaxRegCertPic(String taxRegCertPic) {
        this.taxRegCertPic = taxRegCertPic;
    }
}
