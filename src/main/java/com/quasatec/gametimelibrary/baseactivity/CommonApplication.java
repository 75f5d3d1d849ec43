/*
 * Runs process-wide startup and gives global access to the application through getApp. On a fresh
 * install or a higher version code it migrates the stored favourite and notification teams and
 * saves a null team JSON. It then loads shared preferences with the cache limits from the
 * subclass's settings, sets up push only when Google Play services report success, and starts
 * comScore. Subclasses supply the layout ids, settings, audio control and asset list that the rest
 * of the library reads.
 */
package com.quasatec.gametimelibrary.baseactivity;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.comscore.analytics.comScore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.constants.IAssetList;
import com.quasatec.gametimelibrary.constants.ILayoutIds;
import com.quasatec.gametimelibrary.constants.ISettings;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

public abstract class CommonApplication extends Application {
    private static final String COMSCORE_C2_CONSTANT = "COMSCORE_C2_PLACEHOLDER";
    private static final String COMSCORE_PUBLISHER_CONSTANT = "COMSCORE_PUBLISHER_SECRET_PLACEHOLDER";

    public static final String KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE";
    /**
     * -1 means not yet read; being static, the value read first is kept for the life of the
     * process.
     */
    private static int lastVersionCode = -1;
    private static CommonApplication instance;

    @Override
    public void onCreate() {
        // Assigned before anything else so that getApp() returns this instance to code called
        // during the rest of startup.
        instance = this;
        super.onCreate();

        Logger.setup(false, "nba");

        if (isNewInstall()) {
            if (Library.isPhoneBuild()) {
                replaceFavouriteTeamWithAbbr();
                SharedPreferencesManager.abbreviateNotificationTeams();
                CarrierUtility.fetchCarrierAndSaveToSharedPrefs();
            }

            // Runs on every new install or upgrade, whatever the result of the phone-build check.
            SharedPreferencesManager.saveTeamJson(null);
        }

        // Needs getSettings() from the subclass to be ready already during onCreate.
        SharedPreferencesManager.loadSharedPreferences(getSettings().getImageCacheFileCount(),
                getSettings().getImageCacheSizeInKb());

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            initNotifications();
        }

        setupComscore();
    }

    private void replaceFavouriteTeamWithAbbr() {
        String favTeam = SharedPreferencesManager.getFavouriteTeam();
        // Values of three characters or fewer are treated as already abbreviated and left alone.
        // Longer values are looked up by full name, and unknown names stay unchanged.
        if (favTeam != null && favTeam.length() > 3) {
            TeamInfo teamInfo = LibraryUtilities.getTeamInfoByName().get(favTeam);
            if (teamInfo != null) {
                SharedPreferencesManager.setFavouriteTeam(teamInfo.getKey());
            }
        }
    }

    /**
     * @return True if the app is newly installed or its version code has increased
     */
    private boolean isNewInstall() {
        SharedPreferences preferences = SharedPreferencesManager.getPreferences();
        // A missing key reads as 0. For example, on a first install with version code 12, 0 < 12
        // returns true, and 12 is written so the next process start compares 12 with 12 and
        // returns false.
        if (lastVersionCode < 0) {
            lastVersionCode = preferences.getInt(KEY_LAST_VERSION_CODE, 0);
        }
        final int currentVersionCode = getCurrentVersionCode();

        // Written before the comparison result is returned, so the migration branch in onCreate
        // runs only once per version. commit() writes synchronously.
        preferences.edit().putInt(KEY_LAST_VERSION_CODE, currentVersionCode).commit();

        return (lastVersionCode < currentVersionCode);
    }

    private int getCurrentVersionCode() {
        int versionCode = -1;

        final PackageManager pManager = getPackageManager();
        try {
            final PackageInfo pinfo = pManager.getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.e("Package name not found");
            Logger.ex(e);
        }

        // Stays -1 when the package lookup fails, so that start is not treated as an upgrade. The
        // stored -1 makes the next successful start count as one.
        return versionCode;
    }

    private void initNotifications() {
        PushNotificationSubscriber.initializePushIOManager(this);
        registerLeagueNewsCategory();
    }

    private void setupComscore() {
        comScore.setAppContext(this.getApplicationContext());
        comScore.setCustomerC2(COMSCORE_C2_CONSTANT);
        comScore.setPublisherSecret(COMSCORE_PUBLISHER_CONSTANT);
        comScore.start();
    }

    public void registerLeagueNewsCategory() {
        // Subscribes only when the stored LeagueNews setting reads false (also the default when
        // unset) and no news registration exists yet.
        if (!SharedPreferencesManager.getSettingEnabledFor("LeagueNews", false)) {
            if (!(PushNotificationSubscriber.isRegisteredToNews(this))) {
                PushNotificationSubscriber.setSubscriptionToNews(this, "NBA",
                        true);
            }
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static CommonApplication getApp() {
        return instance;
    }

    public abstract ILayoutIds getLayoutIds();

    public abstract ISettings getSettings();

    public abstract IAudioControl getAudioControl();

    public abstract IAssetList getAssetList();
}
