/*
 * Shows or hides a game-details banner for a prediction game according to the ad config. The
 * constructor looks up the banner views and registers a listener with the ad config accessor. Each
 * config delivered to that listener either hides the banner or, when the current US Eastern time
 * falls inside the configured daily window, wires its click link, loads the background and
 * optional sponsor images and makes it visible. Image URLs get a screen-density suffix that is
 * computed once at construction. Calling onDestory clears the activity, so later config deliveries
 * are ignored.
 */
package com.quasatec.gametime.gamedetails;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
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

    /**
     * Inserted into the game image URL, ahead of the density suffix, when the banner is sponsored.
     */
    private static final String SPONSOR_APPEND_CONSTANT = "_sponsored";

    private BaseGameTimeActivity activity;
    private RelativeLayout predictiveGamingLayout;
    private ImageView predictiveGamingImageView;
    private FrameLayout predictiveGamingSponsorLayout;
    private ImageView predictiveGamingSponsorImageView;
    /**
     * Density suffix with a leading underscore, set once in the constructor and added to every
     * image URL loaded here.
     */
    private String qualityString;
    private Game game;

    /**
     * Receives each ad config from the accessor. A config without a prediction-game attribute
     * leaves the banner exactly as it was, and a disabled one hides it.
     */
    private FeedAccessor.OnRetrieved<AdConfig> adConfigCallback = new FeedAccessor.OnRetrieved<AdConfig>() {

        @Override
        public void onRetrieved(AdConfig adConfig) {
            // The activity is cleared by onDestory, so a config arriving after that does nothing
            // instead of touching views.
            if (activity == null) {
                return;
            }
            AdConfig.Attribute predictiveGamingAttr = adConfig.getPredictiveGaming();
            if (predictiveGamingAttr != null) {
                if (predictiveGamingAttr.isEnabled()) {
                    setupPredictiveGamingBanner(predictiveGamingAttr);
                } else {
                    hidePredictiveGamingBanner();
                }
            }
        }
    };

    public PredictiveGamingControl(BaseGameTimeActivity activity, Game game,
            AdConfigAccessor adConfigAccessor) {
        this.activity = activity;
        this.game = game;
        // The quality suffix and the view lookups must be ready before the listener is registered,
        // because setup reads both when a config arrives.
        initImageQualityString(this.activity);
        initPredictiveGamingLayouts();
        adConfigAccessor.addListener(adConfigCallback);
    }

    private void initImageQualityString(BaseGameTimeActivity activity) {
        // Passes HDPI to the utility along with the activity; the result gets a leading underscore
        // so it can be inserted before a file extension.
        qualityString = "_" + ScreenUtilities
                .getQualityStringFromScreenDensity(activity, ScreenUtilities.ScreenDensity.HDPI);
    }

    /**
     * Finds all four banner views in the activity's current layout. Any view that is absent stays
     * null, and the show, hide and setup steps skip it.
     */
    private void initPredictiveGamingLayouts() {
        predictiveGamingLayout =
                (RelativeLayout) activity.findViewById(R.id.nba_challenge_layout);
        predictiveGamingImageView = (ImageView) activity.findViewById(R.id.nba_challenge_image);
        predictiveGamingSponsorLayout =
                (FrameLayout) activity.findViewById(R.id.nba_challenge_sponsor_layout);
        predictiveGamingSponsorImageView =
                (ImageView) activity.findViewById(R.id.nba_challenge_sponsor_image);
    }

    private void setupPredictiveGamingBanner(final AdConfig.Attribute predictiveGamingAttr) {
        String predictiveGameStartTime = predictiveGamingAttr.getGameStart();
        String predictiveGameEndTime = predictiveGamingAttr.getGameEnd();
        // Outside the time window the banner is hidden even though the config enables it.
        if (isValidTimeToDisplayPredictiveBanner(predictiveGameStartTime, predictiveGameEndTime)) {
            // The click link and images are set before the layout becomes visible, so the banner
            // is not shown half set up.
            setPredictiveBannerClick();
            setupPredictiveGamingBackground(predictiveGamingAttr);
            setupPredictiveGamingSponsor(predictiveGamingAttr);
            showPredictiveGamingBanner();
        } else {
            hidePredictiveGamingBanner();
        }
    }

    private void showPredictiveGamingBanner() {
        if (predictiveGamingLayout != null) {
            // show
            predictiveGamingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sponsor image comes from the attribute's image URL, separate from the game image used
     * for the background. A non-sponsored config, or a missing sponsor image view, hides the
     * sponsor layout.
     */
    private void setupPredictiveGamingSponsor(final AdConfig.Attribute predictiveGamingAttr) {
        if (predictiveGamingAttr.isSponsor() && predictiveGamingSponsorImageView != null
                && predictiveGamingSponsorLayout != null) {
            // Show
            String sponsorImageUrl = UrlUtilities
                    .insertStringBeforeLastDot(predictiveGamingAttr.getImageUrl(), qualityString);
            activity.loadImage(predictiveGamingSponsorImageView, sponsorImageUrl);
            predictiveGamingSponsorLayout.setVisibility(View.VISIBLE);
            predictiveGamingSponsorLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hands the click to the attribute, passing the web view and video player
                    // screens as the screens it may open.
                    predictiveGamingAttr
                            .linkClicked(activity, WebViewScreen.class, VideoPlayerActivity.class,
                                    null);
                }
            });
        } else if (predictiveGamingSponsorLayout != null) {
            // Hide
            predictiveGamingSponsorLayout.setVisibility(View.GONE);
        }
    }

    private void setupPredictiveGamingBackground(AdConfig.Attribute predictiveGamingAttr) {
        String backgroundImageUrl;
        // For a sponsored banner the sponsor suffix is inserted first and the density suffix
        // second, so the density suffix ends up nearest the extension.
        if (predictiveGamingAttr.isSponsor()) {
            backgroundImageUrl = UrlUtilities
                    .insertStringBeforeLastDot(predictiveGamingAttr.getGameImage(),
                            SPONSOR_APPEND_CONSTANT);
            backgroundImageUrl = UrlUtilities
                    .insertStringBeforeLastDot(backgroundImageUrl, qualityString);
        } else {
            backgroundImageUrl = UrlUtilities
                    .insertStringBeforeLastDot(predictiveGamingAttr.getGameImage(), qualityString);
        }
        activity.loadImage(predictiveGamingImageView, backgroundImageUrl);
    }

    /**
     * The link comes from the master config, keyed by the game's id. With no game, or a null or
     * empty link, no listener is attached and any earlier one stays in place.
     */
    private void setPredictiveBannerClick() {
        String predictiveGaming = null;
        if (game != null) {
            predictiveGaming = MasterConfig.getInstance().getPredictiveGaming(game.getGameId());
        }
        if ( predictiveGamingImageView != null && predictiveGaming != null && predictiveGaming.length() > 0) {
            final String predictiveGamingLinkUrl = predictiveGaming;
            predictiveGamingImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the link in the web view screen with the show_refresh flag set.
                    Intent predictiveGamingIntent = new Intent(activity, WebViewScreen.class);
                    predictiveGamingIntent.putExtra("show_refresh", true);
                    predictiveGamingIntent.putExtra("url", predictiveGamingLinkUrl);
                    activity.startActivity(predictiveGamingIntent);
                }
            });
        }
    }

    /**
     * Returns true only when now lies strictly between start and end, both given as times of day
     * and evaluated in US Eastern time.
     */
    private boolean isValidTimeToDisplayPredictiveBanner(String predictiveGameStartTime,
            String predictiveGameEndTime) {
        GregorianCalendar currentDate = CalendarUtilities.getCurrentDate();

        Calendar startTimeForPredictiveGaming =
                CalendarUtilities.getCalendarWithFormat(predictiveGameStartTime, "hh:mmaa");
        Calendar endTimeForPredictiveGaming =
                CalendarUtilities.getCalendarWithFormat(predictiveGameEndTime, "hh:mmaa");
        // The time zone is set on all three calendars before the date is copied, so the current
        // date and the window fields are all read in US Eastern time.
        setBaseTimeZoneToET(currentDate, startTimeForPredictiveGaming,
                endTimeForPredictiveGaming);
        // Moves the parsed times of day onto today's date so they can be compared with now.
        addCurrentDateParameter(currentDate, startTimeForPredictiveGaming, endTimeForPredictiveGaming);
        // A start hour later than the end hour means the window crosses midnight. For 07:00PM to
        // 01:00AM at 00:30 (hour 0 is at most 1), start moves back to yesterday 19:00 and now is
        // inside. At 20:00, end moves forward to tomorrow 01:00 and now is inside. At 15:00, end
        // also moves to tomorrow, but now is before the 19:00 start, so the result is false.
        if (startTimeForPredictiveGaming.get(Calendar.HOUR_OF_DAY) > endTimeForPredictiveGaming
                .get(Calendar.HOUR_OF_DAY)) {
            if (currentDate.get(Calendar.HOUR_OF_DAY) <= endTimeForPredictiveGaming
                    .get(Calendar.HOUR_OF_DAY)) {
                startTimeForPredictiveGaming.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                endTimeForPredictiveGaming.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Equivalent to now being after start and before end; a time equal to either bound counts
        // as outside.
        return !(!currentDate.after(startTimeForPredictiveGaming) || !currentDate
                .before(endTimeForPredictiveGaming));
    }

    private void addCurrentDateParameter(GregorianCalendar currentDate,
            Calendar startTimeForPredictiveGaming,
            Calendar endTimeForPredictiveGaming) {

        CalendarUtilities.matchCalendarDayMonthYear(currentDate, startTimeForPredictiveGaming);
        CalendarUtilities.matchCalendarDayMonthYear(currentDate, endTimeForPredictiveGaming);

    }

    private void setBaseTimeZoneToET(GregorianCalendar currentDate, Calendar startTime, Calendar endTime) {
        currentDate.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        startTime.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        endTime.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
    }

    /**
     * Returns "Round " plus the first character of the series id for a playoff game, or an empty
     * string otherwise; reads game without a null check.
     */
    private String getRoundNumberString() {
        String roundNumber = "";
        if (game.isPlayoffGame()) {
            roundNumber = "Round " + game.getSeriesId().substring(0, 1);
        }
        return roundNumber;
    }

    private void hidePredictiveGamingBanner() {
        if (predictiveGamingLayout != null) {
            predictiveGamingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The callback's null check turns any config delivered after this into a no-op.
     */
    public void onDestory() {
        activity = null;
    }
}
