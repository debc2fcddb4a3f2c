/*
 * Read-only holder for one vehicle model: id, name, load, volume and the three dimensions, all
 * kept as strings, plus the extra functions the model offers.
 */
package com.selrarix.DCBDriver.bean;

import java.util.ArrayList;

/**
 * 车型
 */
public class CarModelBean {

    private String id;
    private String classifyName;//车型名称
    private String carLoad;//载重
    private String carVolume;//体积
    private String carLength;//长
    private String carWidth;//宽
    private String carHeight;//高
    /**
     * Nothing here gives this list a default, so it can be null.
     */
    private ArrayList<ExtraFuncBean> extFunList;//附加功能

    public String getId() {
        return id;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getCarLoad() {
        return carLoad;
    }

    public String getCarVolume() {
        return carVolume;
    }

    public String getCarLength() {
        return carLength;
    }

    public String getCarWidth() {
        return carWidth;
    }

    public String getCarHeight() {
        return carHeight;
    }

    public ArrayList<ExtraFuncBean> getExtFunList() {
        return extFunList;
    }
}
