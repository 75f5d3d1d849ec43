/*
 * Classifies the running Android device by form factor: tablets from the screen-size bits of the
 * current configuration, one manufacturer's devices from Build fields, and phablets from product
 * name and device read from system properties. isPhablet and isGalaxyNoteGingerbread each fetch
 * the properties separately, and both return false when BuildPropUtility returns null. Each
 * phablet match needs both the name and the device property to equal a pair of constants. The
 * pre-Honeycomb check applies only to the two note pairs.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Properties;

public class SummerLeagueUtils {

    private static final String GALAXY_NOTE_PRODUCT_NAME = "GT-N7000";
	private static final String GALAXY_NOTE_SPRINT_PRODUCT_NAME = "SGH-I717";
    private static final String GALAXY_NOTE_PRODUCT_DEVICE = "GT-N7000";
    private static final String GALAXY_NOTE_SPRINT_PRODUCT_DEVICE = "SGH-I717";

    private static final String GALAXY_MEGA_I9200_PRODUCT_NAME = "melius3gub";
    private static final String GALAXY_MEGA_I9200_PRODUCT_DEVICE = "melius3g";

    private static final String BUILD_PROP_PRODUCT_NAME = "ro.product.name";
    private static final String BUILD_PROP_PRODUCT_DEVICE = "ro.product.device";

	public static boolean isTablet(final Context context){
		// Masks screenLayout down to its size bits and accepts only the literal 4 or
		// SCREENLAYOUT_SIZE_LARGE, so any other size value returns false.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & 	Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

    public static boolean isKindleFire() {
        // The manufacturer must match exactly and case-sensitively; the model must then either
        // equal the full name or start with the KF prefix.
        return Build.MANUFACTURER.equals("Amazon")
                && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

	// Detects whether we're on a Galaxy Note tablet or Galaxy Mega phablet
	private static boolean isGalaxyNoteGingerbread() {
        final Properties systemProperties = BuildPropUtility.getSystemProperties();
        if (systemProperties == null) {
            return false;
        }

        final String prodName = systemProperties.getProperty(BUILD_PROP_PRODUCT_NAME);
        final String prodDevice = systemProperties.getProperty(BUILD_PROP_PRODUCT_DEVICE);

        boolean result = false;
        // A matching note pair alone is not enough: result stays false unless SDK_INT is below
        // HONEYCOMB.
        if (isStockGalaxyNote(prodName, prodDevice) || isSprintGalaxyNote(prodName, prodDevice)) {
            result = isGingerbreadOrEarlier();
        }

        return result;
    }

    public static boolean isPhablet() {
        final Properties systemProperties = BuildPropUtility.getSystemProperties();
        if (systemProperties == null) {
            return false;
        }

        final String prodName = systemProperties.getProperty(BUILD_PROP_PRODUCT_NAME);
        final String prodDevice = systemProperties.getProperty(BUILD_PROP_PRODUCT_DEVICE);
        return isSamsungGalaxyMega(prodName, prodDevice) || isGalaxyNoteGingerbread();
    }

    private static boolean isGingerbreadOrEarlier() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isStockGalaxyNote(String prodName, String prodDevice) {
        // The null checks come first, so a missing property yields false instead of a
        // NullPointerException; the two matchers below follow the same pattern.
        return prodName != null && prodName.equals(GALAXY_NOTE_PRODUCT_NAME) &&
        		prodDevice != null && prodDevice.equals(GALAXY_NOTE_PRODUCT_DEVICE);
    }

    private static boolean isSprintGalaxyNote(String prodName, String prodDevice) {
        return prodName != null && prodName.equals(GALAXY_NOTE_SPRINT_PRODUCT_NAME) &&
        		prodDevice != null && prodDevice.equals(GALAXY_NOTE_SPRINT_PRODUCT_DEVICE);
    }

    private static boolean isSamsungGalaxyMega(String prodName, String prodDevice) {
        return prodName != null && prodName.equals(GALAXY_MEGA_I9200_PRODUCT_NAME) &&
        		prodDevice != null && prodDevice.equals(GALAXY_MEGA_I9200_PRODUCT_DEVICE);
    }

}
