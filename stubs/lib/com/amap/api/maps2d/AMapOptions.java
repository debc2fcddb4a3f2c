/* Stand-in for the AMap 2D map SDK (a map renderer, not served): draws nothing, keeps what the app adds. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class AMapOptions {

    CameraPosition camera;

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
