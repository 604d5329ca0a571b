package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Baidu's BaiduMap: the state of a MapView — markers, centre and zoom, settings. */
public class BaiduMap {

    private final MapView myView;
    final List<MarkerOptions> markers = new ArrayList<>();
    LatLng center = new LatLng(0, 0);
    float zoom = 12;
    boolean myLocationEnabled;
    OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        myView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        myView.invalidate();
    }

    /** Moves at once; the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
        zoom = update.zoom;
        myView.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** Taps on the map. */
    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
