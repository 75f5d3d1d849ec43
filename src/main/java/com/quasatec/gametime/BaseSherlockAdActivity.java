/*
 * Abstract base for the app's screens: it applies the Sherlock theme, builds the action bar and
 * locks the screen to portrait. Each resume and pause starts or stops analytics and updates the
 * push-engagement timestamp, so these calls always come in pairs. Subclasses may call
 * configureBannerAds to create a banner controller; its visibility is written to the saved state
 * and read back on recreation, so a hidden banner stays hidden. Notification intents are merged
 * into the current intent and then handed to the handleNotificationIntent hook.
 */
package com.quasatec.gametime;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.comscore.analytics.comScore;
import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.BannerAdsCallback;
import com.quasatec.gametime.ads.FreeWheelBannerAdsController;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;

public abstract class BaseSherlockAdActivity extends CommonActivity {

    private FreeWheelBannerAdsController freeWheelBannerAdsController;
    /**
     * Bundle key that carries the banner's visibility from onSaveInstanceState to
     * configureBannerAds.
     */
    private static final String BANNER_VISIBILITY = "bannerVisibility";

    protected ActionBar actionBar;
    private View titleBarView;

    private static final String SP_KEY_IS_SPRINT = "DEV_IS_SPRINT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and action bar are set up before super.onCreate, so the theme is in place
        // before any content is created.
        setTheme(R.style.Theme_Sherlock);
        initActionBar();
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hook run after each new intent; subclasses override it to act on the notification extras of
     * getIntent().
     */
    protected void handleNotificationIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("isFromNotification", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("isFromNotification", false)) {
                final Intent currentIntent = getIntent();
                if (currentIntent != null) {
                    //update the current intent instead of setting a new one
                    //so that we don't lose the old information
                    currentIntent.putExtras(intent);
                } else {
                    setIntent(intent);
                }
            } else {
                // An intent that does not come from a notification replaces the current one
                // completely, dropping its old extras.
                setIntent(intent);
            }

            // Runs after the intent update, so getIntent() already holds the merged or replaced
            // extras.
            handleNotificationIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and stopped in onPause, so measurement covers only the time the activity is
        // in the foreground.
        ADMS_Measurement.sharedInstance(this).startActivity(this);
        comScore.onEnterForeground();
        PushNotificationSubscriber.checkEngagementTTLTimestamp(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADMS_Measurement.sharedInstance(this).stopActivity();
        comScore.onExitForeground();
        PushNotificationSubscriber.setEngagementTTLTimestamp();
    }

    @Override
    protected void onDestroy() {
        // The controller exists only if configureBannerAds created it, so the null check covers
        // screens without banners.
        if (freeWheelBannerAdsController != null) {
            freeWheelBannerAdsController.onDestroy();
        }
        super.onDestroy();
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The Summer League icon is used when the library is built for that app; otherwise the
        // shared Sprint/NBA icon is used.
        actionBar.setIcon(Library.isForSummerLeagueApp() ?
                AssetList.SUMMER_LEAGUE_ICON_ACTION_BAR.get() :
                AssetList.SPRINT_OR_NBA_ICON_ACTION_BAR.get());

        actionBar.setTitle("");

        actionBar.setBackgroundDrawable(getResources().getDrawable(getActionBarBackground()));
    }

   protected int getActionBarBackground() {
        // Checked in order Boost, Sprint family, Samsung, then vanilla; a Boost device that is
        // also a Samsung gets the Boost background, because the first match wins.
        return CarrierUtility.isBoost() ? R.drawable.action_bar_boost : (CarrierUtility.isSprintFamily() ? R.drawable.action_bar_sprint_gradient
               : (SamsungDetectionUtility.isSamsung() ? R.drawable.action_bar_samsung : R.drawable.action_bar_vanilla));
    }

   @Override
    public void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            titleBarView = layoutInflater.inflate(R.layout.custom_action_title_bar, null);
            if (title != null) {
                ((TextView)titleBarView.findViewById(R.id.title)).setText(title.toUpperCase());
            }
            actionBar.setCustomView(titleBarView);
        }

    }

    /**
     * titleBarView is null until setActionBarTitle has run, so this must be called only after
     * that.
     */
    private void setTitleTextColorForSamsung() {
        ((TextView)titleBarView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    protected void configureBannerAds(
            final Bundle savedInstanceState,
            FreeWheelController.SiteSection siteSection) {

        // The controller is built only when banner ads are enabled and the activity is new or the
        // saved banner was VISIBLE; a saved GONE or INVISIBLE leaves no controller, so the banner
        // stays hidden after recreation.
        if (LibraryUtilities.shouldEnableFWBannerAds()
                && (savedInstanceState == null || savedInstanceState.getInt(BANNER_VISIBILITY) == View.VISIBLE)) {
            freeWheelBannerAdsController = new FreeWheelBannerAdsController(this, new BannerAdsCallback(this), siteSection);
        }
    }

    protected int getAdBannerVisibility() {
        // Reports GONE when no controller exists, which is what gets saved for banner-less
        // screens.
        return (freeWheelBannerAdsController == null) ? View.GONE : freeWheelBannerAdsController.getBackgroundVisibility();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BANNER_VISIBILITY, getAdBannerVisibility());
    }
}
