package com.selrarix.DCBDriver.utils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图的工具类
 */
public class AmapUtil {

    /**
     * 把搜索服务的LatLonPoint转成地图的LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
