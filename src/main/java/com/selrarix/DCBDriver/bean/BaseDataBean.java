/*
 * Base data holding a report interval as a long and lists of car-type and goods-type entries, each
 * read and set through plain accessors.
 */
package com.selrarix.DCBDriver.bean;

import java.util.ArrayList;

public class BaseDataBean {
    /**
     * Stored as given; this class fixes no unit and does no range check, and it is 0 when never
     * set.
     */
    private long reportInterval;
    private ArrayList<CarModelBean> carClassifyList;
    private ArrayList<GoodsTypeBean> goodsClassifyList;

    public long getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    /**
     * Returns the stored list itself, so any change a caller makes is seen by everyone holding
     * this bean; null if never set.
     */
    public ArrayList<CarModelBean> getCarClassifyList() {
        return carClassifyList;
    }

    public void setCarClassifyList(ArrayList<CarModelBean> carClassifyList) {
        this.carClassifyList = carClassifyList;
    }

    public ArrayList<GoodsTypeBean> getGoodsClassifyList() {
        return goodsClassifyList;
    }

    public void setGoodsClassifyList(ArrayList<GoodsTypeBean> goodsClassifyList) {
        this.goodsClassifyList = goodsClassifyList;
    }
}
