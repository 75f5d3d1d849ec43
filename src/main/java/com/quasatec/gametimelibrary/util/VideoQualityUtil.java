package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The video quality the current connection can carry: 1 low, 2 medium, 3 high.
 */
public class VideoQualityUtil {
    private static final int LOW = 1;
    private static final int MEDIUM = 2;
    private static final int HIGH = 3;

    /**
     * High on Wi-Fi or Ethernet, medium on LTE, low on other mobile networks or when unknown.
     */
    public static int getVideoQuality(Context context) {
        int quality = LOW;
        ConnectivityManager connectivityManager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                quality = HIGH;
            } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                quality = MEDIUM;
            }
        }
        return quality;
    }
}
