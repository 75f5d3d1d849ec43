package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * The carrier the app is branded for. It is read from build.prop once and kept in the
 * preferences; the debug menu can switch it.
 */
public class CarrierUtility {
    private static final String CARRIER = "carrier";

    private static BuildPropUtility.Carrier carrier;
    private static boolean sprintBrandingEnabled = true;

    public static void fetchCarrierAndSaveToSharedPrefs() {
        switchToCarrier(BuildPropUtility.getCarrier());
    }

    public static void switchToCarrier(BuildPropUtility.Carrier newCarrier) {
        carrier = newCarrier;
        SharedPreferences preferences = SharedPreferencesManager.getPreferences();
        if (preferences != null) {
            preferences.edit().putString(CARRIER, newCarrier.name()).commit();
        }
    }

    /**
     * VANILLA until an application context is set.
     */
    public static BuildPropUtility.Carrier getCarrier() {
        if (carrier == null) {
            SharedPreferences preferences = SharedPreferencesManager.getPreferences();
            if (preferences == null) {
                return BuildPropUtility.Carrier.VANILLA;
            }
            String saved = preferences.getString(CARRIER, null);
            if (saved == null) {
                fetchCarrierAndSaveToSharedPrefs();
            } else {
                carrier = BuildPropUtility.Carrier.valueOf(saved);
            }
        }
        return carrier;
    }

    /**
     * Turned off, the app shows no Sprint family branding whatever the carrier.
     */
    public static void setSprintBrandingEnabled(boolean enabled) {
        sprintBrandingEnabled = enabled;
    }

    public static boolean isSprint() {
        return sprintBrandingEnabled && getCarrier() == BuildPropUtility.Carrier.SPRINT;
    }

    public static boolean isBoost() {
        return sprintBrandingEnabled && getCarrier() == BuildPropUtility.Carrier.BOOST;
    }

    /**
     * Sprint, Boost and Virgin.
     */
    public static boolean isSprintFamily() {
        return sprintBrandingEnabled && getCarrier() != BuildPropUtility.Carrier.VANILLA;
    }

    /**
     * The name of the network the device is on, or "" when unknown.
     */
    public static String getRawNetworkOperator() {
        Context context = LibraryUtilities.getApplicationContext();
        TelephonyManager telephonyManager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        return operator == null ? "" : operator;
    }
}
