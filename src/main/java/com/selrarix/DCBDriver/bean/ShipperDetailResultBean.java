/*
 * Response wrapper whose result holds one shipper's details: contact person, mobile phone and
 * telephone, company, logo, audit status and star level.
 */
package com.selrarix.DCBDriver.bean;

import java.io.Serializable;

/**
 * 获取货主信息:（查询订单中点运营单装货地址的司机电话）
 */

public class ShipperDetailResultBean {
    public String message;
    public ShipperDetailInfoBean result;
    public String retCode;
    public class ShipperDetailInfoBean  implements Serializable {
        public String age;
        public String carCompany;
        public String companyAddr;
        public String companyName;
        public String id;
        public String linkMan;
        public String logo;
        /**
         * mobilePhone and telephone are separate fields; this class keeps both and picks neither.
         */
        public String mobilePhone;
        public String sex;
        public String shipperAudit;
        public String starLevel;
        public String telephone;
    }
}
