/*
 * Certification record for one driver: ID card number with front and back images, licence fields
 * and pictures, vehicle and policy pictures, phone, name and a status string.
 */
package com.selrarix.DCBDriver.bean;

public class CertifyInfoBean {
            public String carPolicyPic;
            public String drivingLic;
            public String drivingLicPic;
            public String idCard;
            public String idCardBack;
            public String idCardFront;
            public String mobilePhone;
            public String name;
            public String operationLicPic;
            public String practiseLicPic;
            public String status;
            public String vehicleLicPic;
}
