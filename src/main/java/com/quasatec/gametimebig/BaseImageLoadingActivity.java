package com.quasatec.gametimebig;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.BannerAdsCallback;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimebig.ads.FreeWheelBannerAdsController;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

/**
 * Base of the tablet screens. It builds on the phone base for the image loader, the action bar and
 * the (opt-in) drawer, and adds the tablet hooks: a page view sent on every resume, the action bar
 * icon, title colour and menu icons, the audio menu item, and tablet banner ads. Unlike the phone,
 * tablet screens follow the device's rotation.
 */
public class BaseImageLoadingActivity extends com.quasatec.gametime.BaseNavigationDrawerActivity {

    private static final int AUDIO_ID = 1;
    private static final String BANNER_VISIBILITY = "bannerVisibility";

    private FreeWheelBannerAdsController bannerAdsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone base locks every screen to portrait; tablet layouts also have a landscape form.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        actionBar.setIcon(getActionBarIconId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
    }

    /**
     * Hook for the screen's page view, sent on every resume.
     */
    protected void sendPageViewAnalytics() {
    }

    @Override
    public void setActionBarTitle(String title) {
        super.setActionBarTitle(title);
        if (actionBar != null && actionBar.getCustomView() != null) {
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            if (titleView != null) {
                titleView.setTextColor(getActionBarTextColor());
            }
        }
    }

    protected int getActionBarTextColor() {
        return getResources().getColor(R.color.white);
    }

    public int getActionBarIconId() {
        return Library.isForSummerLeagueApp() ? AssetList.SUMMER_LEAGUE_ICON_ACTION_BAR.get()
                : AssetList.SPRINT_OR_NBA_ICON_ACTION_BAR.get();
    }

    protected int getAudioIconId() {
        return AssetList.AUDIO_BUTTON.get();
    }

    public int getNotificationIconId() {
        return AssetList.NOTIFICATION_BUTTON.get();
    }

    /**
     * Screens return false to keep the live audio item out of their action bar. The item also
     * needs live radio switched on in the master config.
     */
    protected boolean isAudioMenuItemEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isAudioMenuItemEnabled() && MasterConfig.getInstance().getLiveRadio()) {
            menu.add(0, AUDIO_ID, 0, R.string.live_game_audio).setIcon(getAudioIconId())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AUDIO_ID) {
            startActivity(new Intent(this, AudioScreen.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same rule as the phone base, with the tablet controller and its tablet site sections.
     */
    @Override
    protected void configureBannerAds(final Bundle savedInstanceState,
                                      FreeWheelController.SiteSection siteSection) {
        if (LibraryUtilities.shouldEnableFWBannerAds()
                && (savedInstanceState == null || savedInstanceState.getInt(BANNER_VISIBILITY) == View.VISIBLE)) {
            bannerAdsController = new FreeWheelBannerAdsController(this, new BannerAdsCallback(this), siteSection);
        }
    }

    @Override
    protected int getAdBannerVisibility() {
        return (bannerAdsController == null) ? View.GONE : bannerAdsController.getBackgroundVisibility();
    }

    @Override
    protected void onDestroy() {
        if (bannerAdsController != null) {
            bannerAdsController.onDestroy();
        }
        super.onDestroy();
    }
}
