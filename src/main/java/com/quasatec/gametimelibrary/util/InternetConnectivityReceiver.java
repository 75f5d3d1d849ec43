package com.quasatec.gametimelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for connectivity changes. Its listener hears of each change of state: true when the
 * connection comes back, false when it is lost. The first broadcast after registering only
 * records the state.
 */
public class InternetConnectivityReceiver extends BroadcastReceiver {

    public interface OnNetworkConnectedListener {
        public void onNetworkConnected(boolean connected);
    }

    private final OnNetworkConnectedListener listener;
    private Boolean lastConnected;

    public InternetConnectivityReceiver() {
        this(null);
    }

    public InternetConnectivityReceiver(OnNetworkConnectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();
        boolean changed = lastConnected != null && lastConnected != connected;
        lastConnected = connected;
        if (changed && listener != null) {
            listener.onNetworkConnected(connected);
        }
    }
}
