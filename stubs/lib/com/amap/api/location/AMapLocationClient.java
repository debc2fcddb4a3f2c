/*
 * Stand-in for the AMap location SDK (a device service, not served by any registry).
 * It hands on to Android's own LocationManager: the last known fix first, then the updates of the
 * GPS provider (network too in Hight_Accuracy / Battery_Saving), at the option's interval. As the
 * SDK does, it reports fixes on the main looper, so the last known one arrives after
 * startLocation() has returned.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocationListener listener;
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                final Location fix = last;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
                if (option.onceLocation) {
                    return;
                }
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, androidListener, Looper.getMainLooper());
            if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.interval, 0, androidListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            report(new AMapLocation(12, "缺少定位权限"));
        } catch (IllegalArgumentException e) {
            report(new AMapLocation(4, "定位服务不可用"));
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(androidListener);
    }

    /** Ends the client: no more fixes, and the listener is let go. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (started) {
            if (option.onceLocation) {
                stopLocation();
            }
            report(new AMapLocation(location));
        }
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
