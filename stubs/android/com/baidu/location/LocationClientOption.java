package com.baidu.location;

/** Stand-in for Baidu's LocationClientOption: how a LocationClient locates. */
public class LocationClientOption {

    int scanSpan;
    boolean openGps;

    /** The one mode the app asks for: GPS (if open) first, then the network. */
    public enum LocationMode {
        Hight_Accuracy
    }

    /** High accuracy is the only mode here, and what LocationClient does. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Milliseconds between fixes; under 1000 locates once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Addresses come from Baidu's servers, which are not here; a fix has coordinates only. */
    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
