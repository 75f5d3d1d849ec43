package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.quasatec.gametimelibrary.R;

/**
 * Tells the user the network is unavailable, at most once per activity until cleared (on
 * reconnect).
 */
public class GameTimeNetworkPopupWindow {
    private static String activityIdentifier;

    public static synchronized void displayNetworkErrorAlertBox(Activity activity) {
        String identifier = activity.getClass().getName() + "@" + System.identityHashCode(activity);
        if (!identifier.equals(activityIdentifier) && !activity.isFinishing()) {
            activityIdentifier = identifier;
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.no_network_connection)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public static synchronized void clearActivityIdentifier() {
        activityIdentifier = null;
    }
}
