/* Stand-in for the AMap search SDK (the map maker's geocoding servers, not reachable): hands on to Android's Geocoder. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
