package com.baidu.mapapi.map;

/** Stand-in for Baidu's BitmapDescriptor: the image of a marker, as an app drawable. */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
