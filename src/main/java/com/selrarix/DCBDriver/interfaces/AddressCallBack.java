package com.selrarix.DCBDriver.interfaces;

/**
 * 注册界面地址选择对话框
 */

public interface AddressCallBack {
    /**
     * Returns the full address text, the chosen region IDs and a shorter form of the address.
     */
    void address(String address, String provinceID, String cityID, String townID, String villageID, String simpleAddress);
}
