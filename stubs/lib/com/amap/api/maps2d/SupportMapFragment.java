/* Stand-in for the AMap 2D map SDK (a map renderer, not served): draws nothing, keeps what the app adds. */
package com.amap.api.maps2d;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final AMap map = new AMap();

    /**
     * The options are ignored in this stub, so no starting camera is applied.
     */
    public static SupportMapFragment newInstance(AMapOptions options) {
        return new SupportMapFragment();
    }

    /** As in the SDK, the map is there only once the fragment has made its view. */
    public AMap getMap() {
        return getView() == null ? null : map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(getActivity());
    }
}
