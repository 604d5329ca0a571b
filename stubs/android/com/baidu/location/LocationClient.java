package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's LocationClient: from start() until stop(), every scan span, reports the last
 * location Android's LocationManager knows (GPS if open, else network) to its listeners on the main
 * thread. No known location, no report.
 */
public class LocationClient {

    private final LocationManager myLocationManager;
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> myListeners = new ArrayList<>();
    private LocationClientOption myOption = new LocationClientOption();
    private boolean myStarted;

    private final Runnable myScan = new Runnable() {
        @Override
        public void run() {
            Location location = myOption.openGps ? myLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (location == null) {
                location = myLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                // The fix carries only latitude and longitude, whereas Baidu's BDLocation also
                // carries a location type, an accuracy radius and, when asked for, an address.
                BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
                for (BDLocationListener listener : new ArrayList<>(myListeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (myStarted && myOption.scanSpan >= 1000) {
                myHandler.postDelayed(this, myOption.scanSpan);
            } else {
                myStarted = false;
            }
        }
    };

    public LocationClient(Context context) {
        myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        myOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        myListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        myListeners.remove(listener);
    }

    public void start() {
        if (!myStarted) {
            myStarted = true;
            myHandler.post(myScan);
        }
    }

    public void stop() {
        myStarted = false;
        myHandler.removeCallbacks(myScan);
    }
}
