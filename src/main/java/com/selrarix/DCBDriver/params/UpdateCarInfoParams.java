/*
 * Collects a driver's vehicle details in public fields that callers set directly. The three box
 * dimensions are floats, while load, volume and purchase time are Strings in the formats their
 * comments show, and the two car pictures are separate String fields.
 */
package com.selrarix.DCBDriver.params;

/**
 * description: 更新车辆信息
 */
public class UpdateCarInfoParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 车厢高度
     */
    public float carHeight;
    /**
     * 车厢长度
     */
    public float carLength;
    /**
     * 车厢宽度
     */
    public float carWidth;

    /**
     * 载重
     */
    public String carLoad;
    /**
     * 分类id
     */
    public String carClassifyId;
    /**
     * 拓展id
     */
    public String extfuncId;
    /**
     * 车牌号
     */
    public String plateNo;
    /**
     * 购车时间 2017-12-02
     */
    public String purchaseTime;
    /**
     * 车体积 30.00m³
     */
    public String carVolume;
    /**
     * 货厢类型:TBD(牲畜运输)、Flatbed(平板)、LWB(长轴货厢)、SWB(短轴货厢)、Caja(卡车货厢)
     */
    public String boxcarLength;

    public String carPic1;
    public String carPic2;
}
