/*
 * Fetches the ad configuration feed and turns it into library-wide free preview flags. The
 * constructor takes its refresh interval from MasterConfig. On each broadcast, receiverAction
 * either shows a network error popup or reads the cached model from FeedManager. It then stores
 * the free preview flag for the current device type in Library and notifies receivers, in that
 * order. When free preview applies to the user, it also subscribes to the free-trial push
 * category.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.AdConfigParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

public class AdConfigAccessor extends FeedAccessor<AdConfig> {
    public AdConfigAccessor(Activity activity, String url) {
        super(activity, url, AdConfigParser.class);
        setRefreshIntervalInSeconds(MasterConfig.getInstance().getAdConfigRefreshInterval());
    }

    @Override
    public void receiverAction(Intent intent) {
        final Activity activity = getActivity();
        // If the activity is gone, the broadcast is ignored entirely: nothing is saved and no
        // receiver is notified.
        if (activity != null) {
            // A missing "error" extra defaults to NO_ERROR and is treated as success.
            int networkError = intent.getIntExtra("error", FeedManager.NO_ERROR);
            if (networkError != FeedManager.NO_ERROR) {
                GameTimeNetworkPopupWindow.displayNetworkErrorAlertBox(activity);
            } else {
                CachableModel<AdConfig> data = FeedManager.getInstance().getModel(getUrl());
                AdConfig adConfig = data.getCachedData();
                // The properties are saved before notifying, so listeners that read
                // Library.isFreePreviewEnabled() see the new value.
                saveAdConfigProperties(adConfig);
                notifyReceivers(adConfig);
            }
        }
    }

    private void initFreePreviewNotification() {
        final boolean alreadyRegisteredForFreeTrial = PushNotificationSubscriber.isSubscribedToEvent(getActivity().getApplicationContext(), "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
        // Registration is skipped if the user is already subscribed, or if the "FreeTrial" setting
        // reads true (it defaults to false when unset).
        if (!alreadyRegisteredForFreeTrial && !SharedPreferencesManager.getSettingEnabledFor("FreeTrial", false)) {
            PushNotificationSubscriber.registerNotification(getActivity().getApplicationContext(), "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
        }
    }

    private void saveAdConfigProperties(AdConfig adConfig) {
        final AdConfig.Attribute freePreviewConfig = adConfig.getFreePreview();
        // An absent free preview attribute leaves both stored flags unchanged.
        if (freePreviewConfig != null) {
            if (Library.isTabletBuild()) {
                Logger.d("BILLING_LOGGER ^^^ Free Preview Ad Config Tablet Enabled=%s", freePreviewConfig.isEnabled());
                Library.setFreePreviewEnabledForTablet(freePreviewConfig.isEnabled());
            } else {
                Logger.d("BILLING_LOGGER ^^^ Free Preview Ad Config Phone Enabled=%s", freePreviewConfig.isEnabled());
                Library.setFreePreviewEnabledForPhone(freePreviewConfig.isEnabled());
            }
        }
        // The check reads the flag for this device type after any update above. For example, an
        // authenticated user whose state did not come from free preview gets no registration.
        if (Library.isFreePreviewEnabled() && (!LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated()
                || LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview())) {
            initFreePreviewNotification();
        }
    }
}
