/*
 * Drives the free preview banner on the home screen. A caller first asks
 * shouldShowFreePreviewBanner whether the config, league pass state and in-app auth allow the
 * banner. It then calls showFreePreviewBanner to load the image through the shared ImageAdControl,
 * attach the click handler and make the banner visible. A click reports an ad analytic and opens
 * the tablet or phone free preview screen. After onDestroy clears the activity and the ad control,
 * showFreePreviewBanner does nothing and shouldShowFreePreviewBanner returns false.
 */
package com.quasatec.gametime.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.dashcontrols.ImageAdControl;
import com.quasatec.gametime.freepreview.FreePreviewScreen;
import com.quasatec.gametimebig.freepreview.FreePreviewScreenTablet;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.parsers.AdConfig;

public class FreePreviewBannerControl {

    /**
     * Supplies density-adjusted image URLs, the image manager and click analytics; null after
     * onDestroy.
     */
    private ImageAdControl imageAdControl;

    private Activity activity;

    private RelativeLayout freePreviewBanner;
    private ImageView freePreviewImageView;
    /**
     * A separate view that receives the banner's clicks, apart from the image and the layout.
     */
    private View freePreviewBannerOnTouch;

    /**
     * Builds the banner's click handler. The attribute is read from the config when the click
     * happens, not when the listener is made.
     */
    private View.OnClickListener getFPOnClickListener(final AdConfig adConfig) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.Attribute attr = adConfig.getFreePreview();
                // The banner's image URL doubles as the analytics title.
                String analyticsTitle = attr.getImageUrl();
                if (imageAdControl != null) {
                    ImageAdControl.ImageAdType imageAdType = ImageAdControl.ImageAdType.FREE_TRIAL;
                    ImageAdControl.reportAdClickAnalytic(imageAdType, analyticsTitle, 
                            false);
                }
                final Intent freePreviewIntent;

                // Tablet builds open the tablet free preview screen; every other build opens the
                // phone one.
                if (Library.isTabletBuild()) {
                    freePreviewIntent = new Intent(activity, FreePreviewScreenTablet.class);
                } else {
                    freePreviewIntent = new Intent(activity, FreePreviewScreen.class);
                }

                freePreviewIntent.putExtra("show_preview", false);
                freePreviewIntent.putExtra("Live Game", false);
                // A destroyed control or a finishing activity skips the launch.
                if (activity != null && !activity.isFinishing()) {
                    activity.startActivity(freePreviewIntent);
                }
            }
        };
    }


    public FreePreviewBannerControl(Activity activity, ImageAdControl imageAdControl) {
        this.activity = activity;
        this.imageAdControl = imageAdControl;
        // With a null activity the view references stay null, and showFreePreviewBanner then does
        // nothing.
        if (activity != null) {
            initializeViewReferences();
        }
    }

    private void initializeViewReferences() {
        freePreviewBanner = (RelativeLayout) activity.findViewById(R.id.free_preview_banner);
        freePreviewImageView =
                (ImageView) activity.findViewById(R.id.free_preview_banner_content);
        freePreviewBannerOnTouch = activity.findViewById(R.id.free_preview_banner_ontouch);
    }

    public void showFreePreviewBanner(AdConfig adConfig) {
        // Nothing happens unless the config, the ad control and the banner layout are all present,
        // and the banner's visibility is left as it was.
        if (adConfig != null && imageAdControl != null && freePreviewBanner != null) {
            AdConfig.Attribute freePreviewAttr = adConfig.getFreePreview();

            if (freePreviewAttr != null) {
                // The banner image URL is adjusted for screen density before loading.
                String imageUrl = imageAdControl.setDpi(freePreviewAttr.getBannerImage());
                
                imageAdControl.getImageManager().loadImage(freePreviewImageView, imageUrl);
                if (freePreviewBannerOnTouch != null) {
                    freePreviewBannerOnTouch.setOnClickListener(getFPOnClickListener(adConfig));
                }
                freePreviewBanner.setVisibility(View.VISIBLE);
            } else if (freePreviewBanner != null) {
                freePreviewBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false for a null config, a cleared ad control, a missing attribute or a null
     * density-adjusted URL; otherwise the flags and authorization state below decide.
     */
    public boolean shouldShowFreePreviewBanner(AdConfig adConfig) {
        boolean shouldShow = false;
        if (adConfig != null && imageAdControl != null) {
            AdConfig.Attribute freePreviewAttr = adConfig.getFreePreview();

            String freePreviewImageUrl =
                    freePreviewAttr != null ? imageAdControl.setDpi(freePreviewAttr.getBannerImage())
                            : "";
            if (freePreviewImageUrl != null && freePreviewAttr != null) {
                /*
                 * The free preview banner is shown unless:
                 * 1. Free preview is not enabled, OR
                 * 2. The free preview banner is not enabled, OR
                 * 3. The user is already authorized for league pass, OR
                 * 4. The user is in-app authorized and that state did not come from free preview
                 */
                if (freePreviewAttr.isEnabled()
                    && freePreviewAttr.getBannerEnabled()
                    && LeaguePassSharedPreferencesManager.getLeaguePassAuthorization() == null
                    && (LeaguePassSharedPreferencesManager.getInAppAuth() == null || 
                            (LeaguePassSharedPreferencesManager.getInAppAuth() != null &&
                            LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview()))
                    ) {

                    // The in-app test passes when there is no in-app auth, or when the auth came
                    // from the free preview.
                    shouldShow = true;

                }
            }
        }
        return shouldShow;
    }

    /**
     * Once both references are null, later clicks neither report analytics nor open a screen.
     */
    public void onDestroy() {
        activity = null;
        imageAdControl = null;
    }

}
