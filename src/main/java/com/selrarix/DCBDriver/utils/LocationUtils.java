package com.selrarix.DCBDriver.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位一次,把经纬度交给回调
 */
public class LocationUtils {

    public interface SetLocationData {
        void getLongitude(double longitude);

        void getLatitude(double latitude);
    }

    public void getLocationData(final SetLocationData setLocationData) {
        final AMapLocationClient client = new AMapLocationClient(UIUtils.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    setLocationData.getLongitude(location.getLongitude());
                    setLocationData.getLatitude(location.getLatitude());
                } else if (location != null) {
                    LogUtils.e("定位失败:" + location.getErrorInfo());
                }
            }
        });
        client.startLocation();
    }
}
