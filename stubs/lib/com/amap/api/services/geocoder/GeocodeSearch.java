/* Stand-in for the AMap search SDK (the map maker's geocoding servers, not reachable): hands on to Android's Geocoder. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    /** AMap's code for a successful search; 1800 is its "no result / service error" family. */
    public static final int CODE_OK = 1000;
    public static final int CODE_FAILED = 1800;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the name up on another thread and answers on the main thread, as the SDK does. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                int code = CODE_OK;
                try {
                    List<Address> list = geocoder.getFromLocationName(query.locationName, 1);
                    for (Address a : list == null ? new ArrayList<Address>() : list) {
                        found.add(new GeocodeAddress(query.locationName, new LatLonPoint(a.getLatitude(), a.getLongitude())));
                    }
                } catch (Exception e) {
                    code = CODE_FAILED;
                }
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(new GeocodeResult(query, found), rCode);
                        }
                    }
                });
            }
        }).start();
    }
}
