package com.baidu.mapapi.map;

/** Stand-in for Baidu's BitmapDescriptorFactory: makes marker images. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
