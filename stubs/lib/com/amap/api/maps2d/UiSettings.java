/* Stand-in for the AMap 2D map SDK (a map renderer, not served): draws nothing, keeps what the app adds. */
package com.amap.api.maps2d;

public class UiSettings {

    boolean scrollGestures = true;
    boolean zoomGestures = true;
    boolean zoomControls = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
