/*
 * Callback delivering a province array plus city and town maps of string arrays, in two variants.
 */
package com.selrarix.DCBDriver.interfaces;

import java.util.HashMap;
import java.util.Map;

/**
 * 省市区三级联动对话框,获取省市区数据的回调
 */

public interface AreaDataCallBack {
    void getAreaData(String[] areaProvinceData, HashMap<String, String[]> areaCityData, HashMap<String, String[]> areaTownData);
    void getArearDataWithoutId(String[] provinceData, Map<String, String[]> cityWithoutDta, Map<String, String[]> townWithoudData);
}
