/* Stand-in for the AMap location SDK (a device service, not served): a fix handed on from Android. */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation {

    /** AMap's location types: 1 GPS, 5 WiFi/network. */
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private final int errorCode;
    private final String errorInfo;
    private final Location location;

    AMapLocation(Location location) {
        this.errorCode = 0;
        this.errorInfo = "success";
        this.location = location;
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.location = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        if (location == null) {
            return 0;
        }
        // Any provider other than GPS is reported as WiFi here, while the SDK also gives cell,
        // cached and offline fixes types of their own.
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
