package com.quasatec.gametimebig.gamedetails;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PredictiveGamingControl {

    private static final String SPONSOR_APPEND_CONSTANT = "_sponsored";

    private BaseImageLoadingActivity activity;
    private Game game;
    private RelativeLayout predictiveGamingLayout;
    private ImageView predictiveGamingImageView;
    private FrameLayout predictiveGamingSponsorLayout;
    private ImageView predictiveGamingSponsorImageView;
    private View predictiveGamingFrame;
    private boolean predictiveGamingEnabled = false;
    private boolean isReadyToShow = false;
    private String qualityString;

    /**
     * This listener saves the state of whether or not the banner is enabled.
     */
    private FeedAccessor.OnRetrieved<AdConfig> adConfigCallback = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig adConfig) {
            AdConfig.Attribute predictiveGamingAttr = adConfig.getPredictiveGaming();
            predictiveGamingEnabled = false;
            if (predictiveGamingAttr != null && predictiveGamingAttr.isEnabled()) {
                setupPredictiveGamingBanner(predictiveGamingAttr);
            }
            updatePredictiveGamingBannerVisibility();
        }
    };

    /**
     * Sets up the banner and button for predictive gaming.  The banner maybe skipped if its out of range.
     *
     * @param activity             activity that uses this control, the class will hold a reference to this activity, so make sure to null it out when destroying/finishing this activity
     * @param game                 game used to look up the predictive gaming url.  This game can be null, so account for that
     * @param adConfigAccessor     accessor to subscribe to
     */
    public PredictiveGamingControl(BaseImageLoadingActivity activity, Game game,
            AdConfigAccessor adConfigAccessor) {
        this.activity = activity;
        this.game = game;

        initImageQualityString(activity);
        initPredictiveGamingLayouts();
        adConfigAccessor.addListener(adConfigCallback);
    }

    /**
     * Do any setting up of the image quality string used for the predictive gaming images.
     */
    private void initImageQualityString(BaseImageLoadingActivity activity) {
        String predictiveGamingImageQuality =
                ScreenUtilities.ScreenDensity.HDPI.toString().toLowerCase();
        if (validActivity()) {
            predictiveGamingImageQuality = ScreenUtilities
                    .getQualityStringFromScreenDensity(activity,
                            ScreenUtilities.ScreenDensity.HDPI);
        }
        this.qualityString = "_" + predictiveGamingImageQuality;
    }

    /**
     * Load references to all the ui elements for the predictive gaming banner.
     */
    private void initPredictiveGamingLayouts() {
        if (validActivity()) {
            View customActionBarView = activity.getSupportActionBar().getCustomView();

            predictiveGamingLayout =
                    (RelativeLayout) customActionBarView.findViewById(R.id.nba_challenge_layout);
            predictiveGamingImageView =
                    (ImageView) customActionBarView.findViewById(R.id.nba_challenge_image);
            predictiveGamingFrame =
                    customActionBarView.findViewById(R.id.nba_challenge_image_frame);
            predictiveGamingSponsorLayout =
                    (FrameLayout) customActionBarView
                            .findViewById(R.id.nba_challenge_sponsor_layout);
            predictiveGamingSponsorImageView =
                    (ImageView) customActionBarView
                            .findViewById(R.id.nba_challenge_sponsor_image);
        }
    }

    /**
     * Determines if predictive banner should be shown, and if it should be shown it sets up the
     * banner, it's link and sponsor logos.
     */
    private void setupPredictiveGamingBanner(AdConfig.Attribute predictiveGamingAttr) {
        String predictiveGameStartTime = predictiveGamingAttr.getGameStart();
        String predictiveGameEndTime = predictiveGamingAttr.getGameEnd();

        if (isValidTimeToDisplayPredictiveBanner(predictiveGameStartTime, predictiveGameEndTime)) {
            setPredictiveBannerClick();
            setupPredictiveGamingBackground(predictiveGamingAttr);
            setupPredictiveGamingSponsor(predictiveGamingAttr);
            predictiveGamingEnabled = true;
        }
    }

    /**
     * Update visibility of entire banner layout based on two things.  Whether or not the banner
     * enable by the adConfig and whether the activity has said a-ok to show the banner.
     */
    private void updatePredictiveGamingBannerVisibility() {
        if (predictiveGamingLayout != null) {
            if (predictiveGamingEnabled && isReadyToShow()) {
                predictiveGamingLayout.setVisibility(View.VISIBLE);
            } else {
                predictiveGamingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If the feed declares that this predictive gaming banner has a sponsor, this will set up the
     * sponsor image and sponsor click actions
     */
    private void setupPredictiveGamingSponsor(final AdConfig.Attribute predictiveGamingAttr) {
        if (predictiveGamingAttr.isSponsor() && predictiveGamingSponsorImageView != null
                && predictiveGamingSponsorLayout != null) {
            String sponsorImageUrl = UrlUtilities
                    .insertStringBeforeLastDot(predictiveGamingAttr.getImageUrl(), qualityString);
            if (validActivity()) {
                activity.loadImage(predictiveGamingSponsorImageView, sponsorImageUrl);
            }
            predictiveGamingSponsorLayout.setVisibility(View.VISIBLE);
            predictiveGamingSponsorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    predictiveGamingAttr.linkClicked(
                            activity,
                            WebViewScreen.class,
                            VideoPlayerActivity.class,
                            null);
                }
            });
        } else if (predictiveGamingSponsorLayout != null) {
            predictiveGamingSponsorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes an image url, adds the sponsored suffix if it's a sponsored image, then changes it to
     * the correct quality.
     */
    private void setupPredictiveGamingBackground(AdConfig.Attribute predictiveGamingAttr) {
        String predictiveGamingImageUrl;
        if (predictiveGamingAttr.isSponsor()) {
            predictiveGamingImageUrl =
                    UrlUtilities
                            .insertStringBeforeLastDot(predictiveGamingAttr.getGameImage(),
                                    SPONSOR_APPEND_CONSTANT);
            predictiveGamingImageUrl =
                    UrlUtilities.insertStringBeforeLastDot(predictiveGamingImageUrl,
                            qualityString);
        } else {
            predictiveGamingImageUrl =
                    UrlUtilities.insertStringBeforeLastDot(predictiveGamingAttr.getGameImage(),
                            qualityString);
        }
        if (validActivity()) {
            activity.loadImage(predictiveGamingImageView, predictiveGamingImageUrl);
        }
    }

    /**
     * Set the on click of the background frame.
     */
    private void setPredictiveBannerClick() {
        String predictiveGamingUrl = "";
        if (game != null) {
            predictiveGamingUrl = MasterConfig.getInstance()
                    .getPredictiveGaming(game.getGameId());
        }
        if (predictiveGamingFrame != null && predictiveGamingUrl != null
                && predictiveGamingUrl.length() > 0) {
            final String param = predictiveGamingUrl;
            predictiveGamingFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent predictiveGamingIntent = new Intent(activity, WebViewScreen.class);
                    predictiveGamingIntent.putExtra("show_refresh", true);
                    predictiveGamingIntent.putExtra("url", param);
                    if (validActivity()) {
                        activity.startActivity(predictiveGamingIntent);
                    }
                }
            });
        }
    }

    /**
     * Takes two strings in the format "hh:mmaa" or "h:mmaa" converts them to a calendar, while
     * setting their time zone to ET current date.  Then compares them against the current date of
     * ET.
     */
    private boolean isValidTimeToDisplayPredictiveBanner(String predictiveGameStartTime,
            String predictiveGameEndTime) {
        GregorianCalendar now = CalendarUtilities.getCurrentDate();
        Calendar startCal =
                CalendarUtilities.getCalendarWithFormat(predictiveGameStartTime, "hh:mmaa");
        Calendar endCal = CalendarUtilities.getCalendarWithFormat(predictiveGameEndTime, "hh:mmaa");

        setBaseTimeZoneToET(now, startCal, endCal);
        addCurrentDateParameter(now, startCal, endCal);

        int startTimeInt = startCal.get(Calendar.HOUR_OF_DAY);
        int endTimeInt = endCal.get(Calendar.HOUR_OF_DAY);
        if (startTimeInt > endTimeInt) {
            int currentTimeInt = now.get(Calendar.HOUR_OF_DAY);
            if (currentTimeInt > endTimeInt) {
                endCal.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                startCal.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        boolean currentTimeIsBetweenStartAndEnd = now.after(startCal) && now.before(endCal);
        return currentTimeIsBetweenStartAndEnd;
    }

    private void addCurrentDateParameter(GregorianCalendar now, Calendar startCal, Calendar endCal) {
        CalendarUtilities.matchCalendarDayMonthYear(now, startCal);
        CalendarUtilities.matchCalendarDayMonthYear(now, endCal);
    }

    private void setBaseTimeZoneToET(GregorianCalendar now, Calendar startCal, Calendar endCal) {
        now.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        startCal.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        endCal.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
    }

    public void onDestory() {
        activity = null;
    }

    public boolean isReadyToShow() {
        return isReadyToShow;
    }

    public void setReadyToShow(boolean isReadyToShow) {
        this.isReadyToShow = isReadyToShow;
        updatePredictiveGamingBannerVisibility();
    }

    private boolean validActivity() {
        return activity != null && !activity.isFinishing();
    }
}
