/*
 * Chooses which home screen banner to show each time the ad config is delivered. It registers for
 * configs, asks FreePreviewBannerControl whether the free preview banner is allowed and records
 * the answer as a BannerType. Views are only changed when that type changes: free preview loads
 * and shows the banner through FreePreviewBannerControl, and anything else hides it. The class
 * extends ImageAdControl and passes itself to FreePreviewBannerControl as the source of image
 * loading and analytics.
 */
package com.quasatec.gametime.homescreen;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.dashcontrols.ImageAdControl;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.xtremelabs.utilities.Logger;

public class HomeScreenBannerControl extends ImageAdControl {

    protected RelativeLayout freePreviewBanner;
    /**
     * FREE_PREVIEW while the last ad config allows the free preview banner, else NONE.
     */
    private BannerType currentType = BannerType.NONE;
    /**
     * Set when currentType changes and cleared by showBanner, so the views are updated once per
     * change rather than on every config.
     */
    private boolean typeChanged = false;

    /**
     * The last delivered config, kept for showFreePreviewBanner; it may be null.
     */
    protected AdConfig adConfig = null;
    private FreePreviewBannerControl freePreviewBannerControl;

    /**
     * Only FREE_PREVIEW and NONE are assigned in this class; any other value would reach the
     * default branch and hide the banners.
     */
    public enum BannerType {
        FREE_PREVIEW, SPRINT_AUDIO, SAMSUNG, NONE;
    }

    public HomeScreenBannerControl(CommonActivity activity, AdConfigAccessor adConfigAccessor) {
        super(activity);
        initializeViewReferences();
        // Without an accessor no configs arrive, and the banner state stays NONE.
        if (adConfigAccessor != null) {
            adConfigAccessor.addListener(adConfigCallback);
        }

        // Passing this lets the free preview control use this ad control's image manager, density
        // handling and analytics.
        freePreviewBannerControl = new FreePreviewBannerControl(activity, this);
    }

    private void initializeViewReferences() {
        freePreviewBanner = (RelativeLayout) getActivity().findViewById(R.id.free_preview_banner);
    }

    protected FeedAccessor.OnRetrieved<AdConfig> adConfigCallback =
            new FeedAccessor.OnRetrieved<AdConfig>() {

                @Override
                public void onRetrieved(AdConfig adConfig) {

                    Logger.d("BANNER_CONTROL - CurrentType=%s, Determine which banner to show:",
                            currentType);

                    // Stored even when null, replacing the previous config.
                    HomeScreenBannerControl.this.adConfig = adConfig;

                    // Check for free preview... A config that no longer allows it (or a
                    // league pass authorization since) takes the banner down again.
                    if (adConfig != null) {
                        // A null config changes nothing, so the type and the visible banner stay
                        // as before.
                        if (freePreviewBannerControl.shouldShowFreePreviewBanner(adConfig)) {
                            setTypeAsFreePreview();
                        } else if (currentType != BannerType.NONE) {
                            currentType = BannerType.NONE;
                            typeChanged = true;
                        }
                    }

                    // Called for every config, but it acts only if the type changed above.
                    showBanner();

                }
            };

    private void showBanner() {

        Logger.d("BANNER_CONTROL - Show Banner, currentType =%s typeChanged=%s", currentType,
                typeChanged);
        // Two configs in a row that both allow free preview show the banner once. The second
        // config leaves typeChanged false, so it does nothing.
        if (typeChanged) {
            typeChanged = false;
            switch (currentType) {
                case FREE_PREVIEW:
                    showFreePreviewBanner();
                    break;
                case NONE:
                default:
                    hideAllBanners();
                    break;
            }
        }
    }

    private void setTypeAsFreePreview() {

        Logger.d("BANNER_CONTROL - Free Preview Mode, Set Type As FP Banner");
        // Staying in FREE_PREVIEW does not set the flag, so the banner is not reloaded.
        if (currentType != BannerType.FREE_PREVIEW) {
            Logger.d("BANNER_CONTROL - Free Preview Mode, Set Type As FP Banner + TYPE CHANGE!");
            typeChanged = true;
        }
        currentType = BannerType.FREE_PREVIEW;

    }

    private void showFreePreviewBanner() {

        Logger.d("BANNER_CONTROL - Show FP Banner");

        freePreviewBannerControl.showFreePreviewBanner(adConfig);

    }

    private void hideAllBanners() {
        Logger.d("BANNER_CONTROL - Show Banner, Hide All banners");
        if (freePreviewBanner != null) {
            freePreviewBanner.setVisibility(View.GONE);
        }

    }

    @Override
    protected void showImageAd(final AdConfig adConfig) {
    }

    @Override
    public void onDestroy() {
        // Clears the free preview control's references after the base class cleanup.
        super.onDestroy();
        if (freePreviewBannerControl != null) {
            freePreviewBannerControl.onDestroy();
        }
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        Logger.d("BANNER_CONTROL - Refresh View");
    }
}
