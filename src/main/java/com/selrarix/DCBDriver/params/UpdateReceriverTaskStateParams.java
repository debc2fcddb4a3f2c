package com.selrarix.DCBDriver.params;

/**
 * description: 修改接单状态
 */
public class UpdateReceriverTaskStateParams {
    /**
     * 司机id
     */
    public String driverId;
    /**
     * 是否开启 '1' 开启/'0'关闭
     */
    public String isPush;
}
