/*
 * Shows a sponsor image banner for one playoff series once the ad configuration arrives. The
 * constructor registers a retrieval listener on the ad config accessor and looks up the banner
 * views in the parent activity. When the config is delivered, showImageAd finds this series' hub
 * by seriesId, loads the sponsor image and wires a click handler that reports analytics and
 * follows the sponsor link. refreshView does nothing, so the banner changes only when new config
 * is retrieved.
 */
package com.quasatec.gametime.serieshub;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.dashcontrols.ImageAdControl;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.PlayoffSeriesHubs;
import com.quasatec.gametimelibrary.parsers.SeriesHub;

/**
 * Subclass of imageAdControl for series hub sponsor image ads
 */
final class SeriesHubSponsorAdControl extends ImageAdControl {

    private View sponsorBanner;
    private ImageView sponsorImage;
    private ImageView sponsorOnClick;
    private String seriesId;

    /**
     * Contructor for the ad control
     *
     * @param activity        - parent activity
     * @param adConfigAccessor - accessor used to get sponsor image
     */
    public SeriesHubSponsorAdControl(final SeriesHubScreen activity, final AdConfigAccessor adConfigAccessor, final String seriesId) {
        super(activity);
        this.seriesId = seriesId;
        // Field initializers run after super() and before the rest of the constructor body, so
        // adConfigListener is already non-null when it is registered here.
        adConfigAccessor.addListener(adConfigListener);
        initializeViewReferences();
    }

    /**
     * initialize view based on xml layout/view ids
     */
    private void initializeViewReferences() {
        sponsorBanner = getActivity().findViewById(R.id.series_hub_sponsor_banner);
        sponsorImage = (ImageView) getActivity().findViewById(R.id.series_hub_sponsor_image);
        sponsorOnClick = (ImageView) getActivity().findViewById(R.id.series_hub_sponsor_onclick);
    }

    private View.OnClickListener getAdOnClickListener(final AdConfig.Attribute sponsorAttribute) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The click is reported with the sponsor image URL before the link is followed.
                SeriesHubSponsorAdControl.reportAdClickAnalytic(ImageAdType.SERIES_HUB, sponsorAttribute.getImageUrl(), false);
                // The web view and video player screen classes are passed so the attribute's link
                // can open in either one.
                sponsorAttribute.linkClicked(getActivity(), WebViewScreen.class, VideoPlayerActivity.class, null);

            }
        };
    }

    /**
     * Listener to handle the retrieval of adconfig
     */
    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener =
            new FeedAccessor.OnRetrieved<AdConfig>() {

                @Override
                public void onRetrieved(final AdConfig adConfig) {
                    // A null config leaves the banner exactly as it was.
                    if (adConfig != null) {
                        showImageAd(adConfig);
                    }
                }
            };

    @Override
    public void refreshView(final boolean leagueMode, final Bundle savedInstanceState) {

    }


    @Override
    protected void showImageAd(final AdConfig adConfig) {
        final PlayoffSeriesHubs playoffSeriesHubs = adConfig.getPlayoffsSeriesHubs();
        if (playoffSeriesHubs != null) {
            // If the map has no entry for seriesId, nothing below runs and the banner's visibility
            // is not changed.
            final SeriesHub seriesHub = playoffSeriesHubs.getSeriesHubMap().get(seriesId);
            if (seriesHub != null && seriesHub.getSponsor() != null) {
                AdConfig.Attribute sponsor = seriesHub.getSponsor();
                if (sponsor != null && sponsor.isEnabled()) {
                    // setDpi turns the raw sponsor URL into the URL that is actually loaded; a
                    // null result hides the banner.
                    final String imageUrl = setDpi(sponsor.getImageUrl());
                    if (imageUrl != null && sponsorImage != null) {
                        getImageManager().loadImage(sponsorImage, imageUrl);
                        sponsorOnClick.setOnClickListener(getAdOnClickListener(sponsor));
                        sponsorBanner.setVisibility(View.VISIBLE);
                    } else {
                        // The banner is hidden when there is no usable URL or the image view was
                        // not found in the layout.
                        sponsorBanner.setVisibility(View.GONE);
                    }
                } else {
                    // A sponsor that exists but is disabled also hides the banner.
                    sponsorBanner.setVisibility(View.GONE);
                }
            }
        }
    }
}
