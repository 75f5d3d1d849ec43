package com.quasatec.gametimelibrary.leaguepass;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

/**
 * Gets the device's location from the network provider for the League Pass geo location check.
 * The listener hears exactly once, on the main thread: the first fix, or, when none comes within
 * FIX_TIMEOUT_MS, the last known location, or that location services are off.
 */
class LocationChecker {

    private static final long FIX_TIMEOUT_MS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean answered;

    interface LocationReceivedListener {
        void onLocationReceived(Location location);

        void onLocationServicesDisabled();
    }

    static boolean isNetworkLocationProviderAvailable() {
        LocationManager locationManager = getLocationManager();
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    void registerForLocationCheck(final LocationReceivedListener listener) {
        final LocationManager locationManager = getLocationManager();
        if (!isNetworkLocationProviderAvailable()) {
            listener.onLocationServicesDisabled();
            return;
        }
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                answer(listener, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                locationManager.removeUpdates(this);
                answer(listener, null);
            }
        };
        try {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationManager.removeUpdates(locationListener);
                    answer(listener, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                }
            }, FIX_TIMEOUT_MS);
        } catch (SecurityException e) {
            Logger.ex("No permission for the location", e);
            answer(listener, null);
        }
    }

    private void answer(LocationReceivedListener listener, Location location) {
        if (!answered) {
            answered = true;
            handler.removeCallbacksAndMessages(null);
            if (location != null) {
                listener.onLocationReceived(location);
            } else {
                listener.onLocationServicesDisabled();
            }
        }
    }

    private static LocationManager getLocationManager() {
        return (LocationManager) LibraryUtilities.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
