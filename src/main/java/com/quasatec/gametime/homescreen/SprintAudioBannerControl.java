/*
 * Manages a radio banner that opens the audio screen, built from the radio-banner attribute in the
 * ad configuration. A host calls shouldShowAudioBanner with the current config and games to decide
 * whether to show it, then showSprintAudioBanner to load the image and wire the tap; this class
 * never links the two calls itself. Image loading and click analytics go through the supplied
 * ImageAdControl. onDestroy drops the activity and ad-control references, after which
 * showSprintAudioBanner returns early.
 */
package com.quasatec.gametime.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.AudioScreen;
import com.quasatec.gametime.dashcontrols.ImageAdControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;

import java.util.List;

class SprintAudioBannerControl {

    protected RelativeLayout radioBanner;
    private ImageView radioImageView;
    private View radioBannerOnTouch;
    private Activity activity;
    private ImageAdControl imageAdControl;

    /**
     * The radio attribute is read from the captured config at click time, and its image URL serves
     * as the analytics title.
     */
    private View.OnClickListener getRadioOnClickListener(final AdConfig adConfig) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.Attribute radioAttribute = adConfig.getRadioBanner();
                String radioAnalyticsTitle = radioAttribute.getImageUrl();
                // report the ad click
                if(imageAdControl != null) {
                    ImageAdControl.reportAdClickAnalytic(ImageAdControl.ImageAdType.AUDIO, radioAnalyticsTitle, false);
                }
                Intent intent = new Intent(activity, AudioScreen.class);
                // The screen is started only while an activity is held and that activity is not
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.startActivity(intent);
                }
            }
        };
    }

    public SprintAudioBannerControl(Activity activity, ImageAdControl imageAdControl){
        this.activity = activity;
        this.imageAdControl = imageAdControl;
        initializeViewReferences();
    }

    protected void initializeViewReferences() {
        radioBanner = (RelativeLayout) activity.findViewById(R.id.radio_banner);
        radioImageView = (ImageView) activity.findViewById(R.id.radio_banner_content);
        radioBannerOnTouch = activity.findViewById(R.id.radio_banner_ontouch);
    }

    protected void showSprintAudioBanner(AdConfig adConfig) {
        // Returns without touching visibility when the config, the ad control or the banner is
        // missing, so the banner keeps whatever state it already had.
        if(adConfig == null || imageAdControl == null || (radioBanner == null)) return;

        AdConfig.Attribute radioAttribute = adConfig.getRadioBanner();
        if (radioAttribute != null) {
            String radioBannerUrl = imageAdControl.setDpi(radioAttribute.getImageUrl());
            imageAdControl.getImageManager().loadImage(radioImageView, radioBannerUrl);

            if(radioBannerOnTouch != null) {
                radioBannerOnTouch.setOnClickListener(getRadioOnClickListener(adConfig));
            }

            radioBanner.setVisibility(View.VISIBLE);
        } else if (radioBanner != null){
            radioBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when all of these hold: the carrier check passes, live radio is enabled in
     * the master config, at least one game is live, and the radio attribute exists and is enabled.
     * A null config or game list returns false, and an empty list has no live game, so it also
     * returns false.
     */
    public boolean shouldShowAudioBanner(AdConfig adConfig, List<Game> games) {
        boolean showAudioBanner = false;

        if(adConfig == null || games == null) return showAudioBanner;

        AdConfig.Attribute radioAttribute = adConfig.getRadioBanner();
        boolean liveRadio = false;
        boolean liveRadioEnabled = MasterConfig.getInstance().getLiveRadio();
        // Stops at the first live game, since one is enough.
        for(Game game : games) {
            if(game.isLive()) {
                liveRadio = true;
                break;
            }
        }
        if(CarrierUtility.isSprintFamily() && liveRadioEnabled && liveRadio && (radioAttribute != null && radioAttribute.isEnabled())) {
            showAudioBanner = true;
        }

        return showAudioBanner;
    }

    public void onDestroy() {
        this.activity = null;
        this.imageAdControl = null;
    }
}
