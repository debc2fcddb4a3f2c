/*
 * Models one server reply about a shipper's task. It carries a status code and a message, plus a
 * nested object that holds the task's route, goods, vehicle, contact, fee and price data. Every
 * field is public and there is no logic, so values are read and written directly on the fields.
 */
package com.selrarix.DCBDriver.bean;

import java.io.Serializable;

public class ShipperPriceTaskInfoResultBean {

    public String message;
    /**
     * Status code string; Constants defines retCode_ok as "000000" for success and
     * refreshTokenCode as "301006" for a reply that asks for a token refresh.
     */
    public String retCode;
    public TaskInfoBean result;

    /**
     * Inner, not static, so each TaskInfoBean instance is tied to an enclosing
     * ShipperPriceTaskInfoResultBean and must be created through one.
     */
    public class TaskInfoBean implements Serializable {

        /**
         * 公司名称
         */
        public String companyName;

        public String acceptToll;
        public int acType;
        public String backTracking;
        public double boxcarLength;
        public int carClassifyId;
        public String carClassifyName;
        public double carHeight;
        public double carLength;
        public double carLoad;
        public double carVolume;
        public double carWidth;
        public String deliveryTime;
        public String extFunc;
        public String fromCity;
        public String fromDetailAddr;
        public String fromDistrict;
        /**
         * Each address part has a plain field and a separately stored Manual variant; nothing here
         * links the two.
         */
        public String fromManualCity;
        public String fromManualDetailAddr;
        public String fromManualDistrict;
        public String fromManualProvince;
        public String fromProvince;
        public String goodsDesc;
        public String goodsName;
        public String goodsType;
        public double goodsVolume;
        public double goodsWeight;
        public String linkMan;
        public String mobilePhone;
        /**
         * Suffixes 1 and 2 give two intermediate stops, each with the same province, city,
         * district, detail and contact fields as the endpoints.
         */
        public String nodeCity1;
        public String nodeCity2;
        public String nodeDetail1;
        public String nodeDetail2;
        public String nodeDistrict1;
        public String nodeDistrict2;
        public String nodeLinkMan1;
        public String nodeLinkMan2;
        public String nodeManualCity1;
        public String nodeManualCity2;
        public String nodeManualDetail1;
        public String nodeManualDetail2;
        public String nodeManualDistrict1;
        public String nodeManualDistrict2;
        public String nodeManualProvince1;
        public String nodeManualProvince2;
        public String nodeMobilePhone1;
        public String nodeMobilePhone2;
        public String nodeProvince1;
        public String nodeProvince2;
        public String offerState;
        public int offerType;
        public String originalRecallFee;
        public String originalRecallReason;
        /**
         * price and updatePrice are floats, while fees such as returnFee, stevedoreFee and tollFee
         * are strings, so any fee arithmetic needs parsing first.
         */
        public float price;
        public long remainingTime;
        public int returnBill;
        public String returnFee;
        public String shipperId;
        public int stevedore;
        public String stevedoreFee;
        public String takeMan;
        public String takeMobilePhone;
        public String taskId;
        public String taskNo;
        public String toCity;
        public String toDetailAddr;
        /**
         * Differs from toDetailAddr only in letter case, so the two are separate fields, each
         * filled from its own key by a name-matching parser.
         */
        public String toDetailaddr;
        public String toDistrict;
        public String toManualCity;
        public String toManualDetailAddr;
        public String toManualDistrict;
        public String toManualProvince;
        public String toProvince;
        public String unit;
        public String tollFee;

        public float updatePrice;
        public String releasemins;
        public int uploadRoute;
    }


}
