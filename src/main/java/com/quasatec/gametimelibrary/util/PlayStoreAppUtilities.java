package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens other apps, or their Play Store pages.
 */
public class PlayStoreAppUtilities {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the app when it is installed, else opens its store page. Null for an empty
     * package name, or an installed app with no launcher entry.
     */
    public static Intent getIntentForAppOnMarket(Context context, String packageName) {
        Intent intent = null;
        if (StringUtilities.nonEmptyString(packageName)) {
            if (isAppInstalled(context, packageName)) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            }
        }
        return intent;
    }
}
