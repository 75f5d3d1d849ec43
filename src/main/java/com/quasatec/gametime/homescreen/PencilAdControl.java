/*
 * Shows or hides a slim image ad banner on the home screen, based on ad configuration delivered
 * through a listener. The constructor registers that listener with the AdConfigAccessor, and each
 * delivered AdConfig goes to showImageAd. showImageAd either loads the banner image and wires the
 * tap target, or hides the banner. A tap reports an analytics event, then hands the link to the ad
 * attribute along with the web view and video player screens. isForAllStars picks which pencil
 * variant is read, both when showing and when clicking.
 */
package com.quasatec.gametime.homescreen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.dashcontrols.ImageAdControl;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.parsers.AdConfig;

public final class PencilAdControl extends ImageAdControl {

    private View pencilAdBanner;
    private ImageView pencilAdImage;
    private ImageView pencilAdOnClick;
    private boolean isForAllStars;

    public PencilAdControl(BaseImageLoadingActivity activity, AdConfigAccessor adConfigAccessor, boolean isForAllStars) {
        super(activity);
        adConfigAccessor.addListener(adConfigListener);
        this.isForAllStars = isForAllStars;
        initializeViewReferences();
    }

    private void initializeViewReferences() {
        pencilAdBanner = getActivity().findViewById(R.id.pencil_ad_banner);
        pencilAdImage = (ImageView) getActivity().findViewById(R.id.pencil_ad_image);
        pencilAdOnClick = (ImageView) getActivity().findViewById(R.id.pencil_ad_onclick);
    }

    /**
     * The banner is driven only by arriving ad configuration, not by league or team view
     * refreshes.
     */
    @Override
    public void refreshView(boolean isLeagueView, Bundle bundle) {
        // no-op
    }

    @Override
    protected void showImageAd(AdConfig adConfig) {
        // The banner is shown only when the variant exists, the URL returned by setDpi is
        // non-null, and the variant is enabled. Every other case hides it, so a later config can
        // take down a banner that an earlier one showed.
        AdConfig.Attribute adAttribute = adConfig.getPencil(isForAllStars);
        if (adAttribute != null) {
            String adUrl = setDpi(adAttribute.getImageUrl());
            if (adUrl != null && adAttribute.isEnabled()) {
                getImageManager().loadImage(pencilAdImage, adUrl);
                // The new listener captures this AdConfig and replaces the previous one, so a tap
                // uses the configuration that last made the banner visible.
                pencilAdOnClick.setOnClickListener(getAdOnClickListener(adConfig));
                pencilAdBanner.setVisibility(View.VISIBLE);
            } else {
                pencilAdBanner.setVisibility(View.GONE);
            }
        } else {
            pencilAdBanner.setVisibility(View.GONE);
        }
    }

    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig adConfig) {
            showImageAd(adConfig);
        }
    };

    private View.OnClickListener getAdOnClickListener(final AdConfig adConfig) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The variant is read again from the captured config at click time rather than
                // reused from showImageAd.
                AdConfig.Attribute pencilAttribute = adConfig.getPencil(isForAllStars);
                if (pencilAttribute != null) {
                    // report the ad click
                    String pencilAnalyticsTitle = pencilAttribute.getImageUrl();
                    if (pencilAttribute.getTitle() != null) {
                        pencilAnalyticsTitle = pencilAttribute.getTitle() + " - " + pencilAnalyticsTitle;
                    }
                    reportAdClickAnalytic(ImageAdType.PENCIL, pencilAnalyticsTitle, isForAllStars);
                    // open the ad
                    pencilAttribute.linkClicked(getActivity(), WebViewScreen.class, VideoPlayerActivity.class, null);
                }
            }
        };
    }
}
