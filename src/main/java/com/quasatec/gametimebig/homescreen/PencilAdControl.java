/*
 * Shows or hides the pencil image ad banner from the ad configuration. The flag given at
 * construction picks either the all-star or the regular pencil attribute. Each config delivery
 * goes through showImageAd, which loads the image and sets a click listener. That listener reports
 * an analytics click and then follows the attribute's link.
 */
package com.quasatec.gametimebig.homescreen;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.dashcontrols.ImageAdControl;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.AdConfig.Attribute;

public final class PencilAdControl extends ImageAdControl {
    private ImageView pencilAdImage;
    private ImageView pencilAdOnClick;
    private View pencilAdBanner;
    private boolean isForAllStars;

    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig config) {
            showImageAd(config);
        }
    };


    public PencilAdControl(BaseImageLoadingActivity activity, AdConfigAccessor adConfigAccessor, boolean isForAllStars) {
        super(activity);
        adConfigAccessor.addListener(adConfigListener);
        this.isForAllStars = isForAllStars; 
        initializeViewReferences();
    }

    /**
     * The views are looked up only once, so the activity's content must already contain these ids
     * when the control is constructed.
     */
    private void initializeViewReferences() {
        pencilAdBanner = getActivity().findViewById(R.id.pencil_ad_banner);
        pencilAdImage = (ImageView) getActivity().findViewById(R.id.pencil_ad_image);
        pencilAdOnClick = (ImageView) getActivity().findViewById(R.id.pencil_ad_onclick);
    }

    @Override
    protected void showImageAd(final AdConfig adConfig) {
        Attribute pencilAttr = adConfig.getPencil(isForAllStars);
        // With no pencil attribute the banner keeps whatever visibility it had before.
        if (pencilAttr == null) {
            return;
        }
        final String imageUrl = setDpi(pencilAttr.getImageUrl());
        // A null URL from setDpi, or a disabled attribute, hides the whole banner instead of
        // loading anything.
        if (imageUrl == null || !pencilAttr.isEnabled()) {
            pencilAdBanner.setVisibility(View.GONE);
        } else {
            getImageManager().loadImage(pencilAdImage, imageUrl);
            pencilAdOnClick.setOnClickListener(getAdOnClickListener(adConfig));
            pencilAdBanner.setVisibility(View.VISIBLE);
        }
    }

    private OnClickListener getAdOnClickListener(final AdConfig adConfig) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attribute is read again at click time from the config captured when the
                // listener was set.
                Attribute attr = adConfig.getPencil(isForAllStars);

                if (attr != null) {
                    // The analytics title is the image URL alone, or "title - url" when the
                    // attribute has a title; the click is reported before the link is followed.
                    String title = attr.getImageUrl();
                    if (attr.getTitle() != null) {
                        title = attr.getTitle() + " - " + attr.getImageUrl();
                    }

                    reportAdClickAnalytic(ImageAdType.PENCIL, title, isForAllStars);

                    attr.linkClicked(getActivity(),
                            WebViewScreen.class, VideoPlayerActivity.class, null);
                }
            }
        };
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {

    }
}
