package com.selrarix.DCBDriver.interfaces;

/**
 * 注册界面地址选择对话框
 */

public interface AddressCallBack {
    /**
     * Returns the chosen province, city and district names, then their IDs.
     */
    void address(String provinceName, String cityName, String districtName, String provinceId, String cityId, String districtId);
}
