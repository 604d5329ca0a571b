package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's MapView (map tiles come from Baidu's servers): draws its map's markers around
 * the centre, 256 pixels for 360 degrees at zoom 0, doubling per zoom level (no tiles), and turns
 * taps into map clicks at the tapped point.
 */
public class MapView extends View {

    private final BaiduMap myMap = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return myMap;
    }

    private float pixelsPerDegree() {
        return (float) (256 * Math.pow(2, myMap.zoom) / 360);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MarkerOptions marker : myMap.markers) {
            Drawable icon = getContext().getResources().getDrawable(marker.icon.resourceId, null);
            int x = Math.round(getWidth() / 2f + (float) (marker.position.longitude - myMap.center.longitude) * pixelsPerDegree());
            int y = Math.round(getHeight() / 2f - (float) (marker.position.latitude - myMap.center.latitude) * pixelsPerDegree());
            // The icon's bottom centre stands on the point.
            icon.setBounds(x - icon.getIntrinsicWidth() / 2, y - icon.getIntrinsicHeight(), x + icon.getIntrinsicWidth() / 2, y);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && myMap.clickListener != null) {
            myMap.clickListener.onMapClick(new LatLng(
                    myMap.center.latitude - (event.getY() - getHeight() / 2f) / pixelsPerDegree(),
                    myMap.center.longitude + (event.getX() - getWidth() / 2f) / pixelsPerDegree()));
        }
        return true;
    }

    /** Drawing happens in onDraw only; nothing runs between frames to resume. */
    public void onResume() {
    }

    /** Drawing happens in onDraw only; nothing runs between frames to pause. */
    public void onPause() {
    }

    /** Lets go of the map's markers and listener. */
    public void onDestroy() {
        myMap.markers.clear();
        myMap.clickListener = null;
    }
}
