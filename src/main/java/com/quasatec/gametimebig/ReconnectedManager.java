package com.quasatec.gametimebig;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;

/**
 * Tells a screen about connectivity changes while it is in the foreground: the receiver is
 * registered on every resume of the given activity and unregistered on every pause, so the
 * screen only has to create this.
 */
public class ReconnectedManager {

    public ReconnectedManager(final CommonActivity activity,
                              InternetConnectivityReceiver.OnNetworkConnectedListener listener) {
        final InternetConnectivityReceiver receiver = new InternetConnectivityReceiver(listener);
        activity.addOnResumeListener(new Runnable() {
            @Override
            public void run() {
                activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        });
        activity.addOnPauseListener(new Runnable() {
            @Override
            public void run() {
                activity.unregisterReceiver(receiver);
            }
        });
    }
}
