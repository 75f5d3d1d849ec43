package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xtremelabs.utilities.Logger;

/**
 * The device's phone number and network type. Without the phone-state permission the number
 * stays null.
 */
public class TelephonyUtility {
    private static String mdn;
    private static Context context;

    public static void setMDN(Context applicationContext) {
        context = applicationContext;
        try {
            mdn = getTelephonyManager().getLine1Number();
        } catch (SecurityException e) {
            Logger.e("No permission to read the phone number");
        }
    }

    public static void setDeviceId(Context applicationContext) {
        context = applicationContext;
    }

    public static String getMDN() {
        return mdn;
    }

    /**
     * True on a 3G (UMTS, HSPA or EV-DO) mobile network.
     */
    public static boolean is3G() {
        boolean is3G = false;
        if (context != null) {
            try {
                switch (getTelephonyManager().getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        is3G = true;
                        break;
                    default:
                        break;
                }
            } catch (SecurityException e) {
                Logger.e("No permission to read the network type");
            }
        }
        return is3G;
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
