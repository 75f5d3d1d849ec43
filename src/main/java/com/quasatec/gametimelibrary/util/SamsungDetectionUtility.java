package com.quasatec.gametimelibrary.util;

import android.os.Build;

/**
 * Whether the device is made by Samsung.
 */
public class SamsungDetectionUtility {
    private static final String SAMSUNG = "samsung";

    public static boolean isSamsung() {
        return SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
