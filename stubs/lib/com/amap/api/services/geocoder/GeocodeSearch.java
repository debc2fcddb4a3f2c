/* Stand-in for the AMap search SDK (the map maker's geocoding servers, not reachable): hands on to Android's Geocoder. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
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

    private static Geocoder shared;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = geocoder(context);
    }

    /** The one Geocoder every search hands on to (a try or a test gives it its answers). */
    public static synchronized Geocoder geocoder(Context context) {
        if (shared == null) {
            shared = new Geocoder(context.getApplicationContext());
        }
        return shared;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the name up and answers on the main thread, as the SDK does. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query.locationName, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(query, addresses, CODE_OK);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(query, null, CODE_FAILED);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer(query, geocoder.getFromLocationName(query.locationName, 1), CODE_OK);
                } catch (Exception e) {
                    answer(query, null, CODE_FAILED);
                }
            }
        }).start();
    }

    private void answer(final GeocodeQuery query, List<Address> addresses, final int rCode) {
        final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
        for (Address a : addresses == null ? new ArrayList<Address>() : addresses) {
            found.add(new GeocodeAddress(query.locationName, new LatLonPoint(a.getLatitude(), a.getLongitude())));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(found), rCode);
                }
            }
        });
    }
}
