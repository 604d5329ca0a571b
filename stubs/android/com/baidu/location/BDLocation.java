/*
 * Coordinates only, unlike Baidu's, which adds address.
 */
package com.baidu.location;

/** Stand-in for Baidu's BDLocation: one location fix. */
public class BDLocation {

    private final double myLatitude;
    private final double myLongitude;

    BDLocation(double latitude, double longitude) {
        myLatitude = latitude;
        myLongitude = longitude;
    }

    public double getLatitude() {
        return myLatitude;
    }

    public double getLongitude() {
        return myLongitude;
    }
}
