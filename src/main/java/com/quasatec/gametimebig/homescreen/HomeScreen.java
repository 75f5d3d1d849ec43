/*
 * Runs the home dashboard. onCreate builds a list of dashboard controls that share one ad-config
 * accessor and one home-screen XML feed accessor, then shows or hides seasonal widgets from date
 * windows and master config: the bracket buttons, the leaders header, the draft tile and the
 * countdown clock. While the activity is resumed, updateControls refetches the feed and the ad
 * config and refreshes every control, once in onResume and then every minute from a Timer that
 * posts to a main-thread Handler. Parsed feed content goes to each control that is a
 * DashViewFeedControl. Pause, destroy, focus and activity-result events are forwarded to the
 * controls in list order. A reconnect or a screen unlock while resumed restarts the refresh cycle.
 */
package com.quasatec.gametimebig.homescreen;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.homescreen.HomeScreenBannerControl;
import com.quasatec.gametime.homescreen.HomeScreenBreakingNewsControl;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.dashcontrols.LeaderTilesControl;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimebig.summerleague.SummerLeagueBracketActivity;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimebig.videos.VideoOnDemandAccessor;
import com.quasatec.gametime.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.AudioConflictManager;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.constants.IHomeScreen;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.dashcontrols.HomescreenLatestTwitterControl;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.HomeScreenXmlParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.quasatec.gametimelibrary.playoffs.PlayoffsCountdownClockFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.CustomIntentReceiver;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own network-reconnect listener, custom-intent listener and countdown-expiry
 * listener. Each callback checks isActivityResumed, or drives only the countdown, so it can't
 * refresh a paused screen.
 */
public class HomeScreen extends BaseNavigationDrawerActivity implements
        InternetConnectivityReceiver.OnNetworkConnectedListener, IHomeScreen, CustomIntentFilterReceiver,
        IPlayoffCountdownExpiryNotification {

    public static final String KEY_DEV_RESTART_ACTIVITY = "DEV_RESTART_ACTIVITY";
    public static final String TEAMS = "Teams";
    /**
     * Bundle key under which onSaveInstanceState stores whether homeScreenMode is TEAM_DASHBOARD.
     * onCreate doesn't read it back.
     */
    private static final String LOAD_TEAM_INFO = "loadTeamInfo";
    /**
     * Compared case-insensitively with the device_screen_size string resource, so resource
     * qualifiers decide which devices count as xlarge.
     */
    private static final String SCREEN_SIZE_XLARGE = "xlarge";
    private static final String LATEST_VERSION_DIALOGUE = "showLatestVersionDialogAfterRotation";
    private static final String KEY_GAME_TILE_POSITION = "KEY_GAME_TILE_POSITION";
    /**
     * 60 * 1000 = 60000 ms. It serves as both the first delay and the period of the refresh timer,
     * so the first timed refresh comes one minute after onResume's own updateControls call.
     */
    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 60 * 1000;
    private HomeScreenGameTilesControl gameTilesControl;
    /**
     * -1 means no position was restored. onCreate fills it from the saved bundle before
     * initializeHomeScreenControls passes it to HomeScreenGameTilesControl.
     * saveGameTimePositionState falls back to it when the control reports a negative position.
     */
    private int gameTilesControlPosition = -1;
    /**
     * Stays -1 until the first onPause copies the hero pager's current item into it.
     */
    private int savedHeroPosition = -1;
    private FeedAccessor<HomeScreenXmlContent> nbaUrlAccessor;
    /**
     * These four date windows are parsed once, when the activity object is constructed and before
     * onCreate, with the pattern "yyyyMMdd HH:mm:ss Z". A master config fetched later therefore
     * takes effect only in a new instance. This first pair bounds the playoff-leaders header.
     */
    private Calendar startPlayoffsStandingDate = CalendarUtilities
            .getCalendarWithFormat(MasterConfig
                            .getInstance().getPlayoffsEventStartDate(),
                    "yyyyMMdd HH:mm:ss Z");
    private Calendar endPlayoffsStandingDate = CalendarUtilities
            .getCalendarWithFormat(MasterConfig
                            .getInstance().getPlayoffsEventEndDate(),
                    "yyyyMMdd HH:mm:ss Z");
    /**
     * This pair bounds the countdown clock. The clock shows only when the current date is strictly
     * after the start and strictly before the zero date.
     */
    private Calendar startCountdownDate = CalendarUtilities
            .getCalendarWithFormat(MasterConfig
                            .getInstance().getDashboardCountdownClockStartDate(),
                    "yyyyMMdd HH:mm:ss Z");
    private Calendar endCountdownDate = CalendarUtilities.getCalendarWithFormat(
            MasterConfig.getInstance()
                    .getCountdownClockZeroDate(),
            "yyyyMMdd HH:mm:ss Z");
    private boolean showLatestVersionDialogAfterRotation;
    /**
     * Null makes onVODReceived open the root video list. Otherwise the value is looked up as a
     * specific video list item.
     */
    private String targetItemForVODs;
    private AdConfigAccessor adConfigAccessor;
    private HomeScreenMode homeScreenMode;
    private List<DashViewControl> homeScreenControls;
    /**
     * Non-null only between startTimer and releaseTimer.
     */
    private Timer timer;
    private View spinner;
    private View moreVideosSpinner;
    private HomescreenViewPagerControl homescreenViewPagerControl;
    private View moreVideosText;
    private VideoOnDemandAccessor vodAccessor;
    /**
     * Set by resizeLandscapeContainers. It keeps onCreate from resizing the containers a second
     * time within the same instance.
     */
    private boolean resizedHomeContainers = false;
    /**
     * True from onResume until onPause. onNetworkConnected and eventNotify both check it before
     * refreshing.
     */
    private boolean isActivityResumed = false;
    /**
     * Kept as a single instance so the timer task and onDestroy can cancel a pending post with
     * removeCallbacks before adding a new one.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateControls();
        }
    };
    private PlayoffsCountdownClockFormatter clockFormatter;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     * updateRunnable therefore runs on the UI thread even though the Timer fires on its own
     * thread.
     */
    private final Handler updateControlsHandler = new Handler();
    /**
     * Runs once the feed accessor delivers parsed content. It hands the content to the feed
     * controls and then hides the spinner that fetchHomeScreenXmlContent showed.
     */
    private final FeedAccessor.OnRetrieved<HomeScreenXmlContent> nbaUrlCallback = new FeedAccessor.OnRetrieved<HomeScreenXmlContent>() {
        @Override
        public void onRetrieved(HomeScreenXmlContent xmlContent) {
            notifyHomeScreenFeedControls(xmlContent);
            spinner.setVisibility(View.GONE);
        }
    };
    /**
     * Chooses the root list when no target is set, and otherwise looks up the target. It
     * unregisters only after it launches something, so a failed lookup stays registered and waits
     * for the next retrieval.
     */
    private VideoOnDemandAccessor.OnRetrieveVideoOnDemand onVODReceived = new VideoOnDemandAccessor.OnRetrieveVideoOnDemand() {
        @Override
        public void onRetrieveVideoOnDemand() {
            VideoListItemInfo vodInfo = null;
            if (targetItemForVODs == null) {
                vodInfo = VideoListItemInfo.getRootVideoListItem();
            } else {
                vodInfo = VideoListItemInfo
                        .getVideoListItemInfo(targetItemForVODs);
            }

            if (vodInfo != null) {
                vodInfo.startNextActivity(HomeScreen.this);
                vodAccessor.unregisterReceiver();
            }
        }
    };

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. setContentView must come before initializeSpinnerReferences and the
        // landscape resize, because both look up views. The saved tile position must be read
        // before initializeHomeScreenControls uses it. The accessors must exist before
        // registerBannerControlAndNbaUrlAccessors registers them.
        super.onCreate(savedInstanceState);
        new AudioConflictManager(this);
        vodAccessor = new VideoOnDemandAccessor(this, onVODReceived);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.home_screen);
        initializeSpinnerReferences();

        // Only a landscape layout gets the 4:7 split computed in resizeLandscapeContainers.
        // Portrait keeps the widths from the layout XML.
        if(!resizedHomeContainers && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resizeLandscapeContainers();
        }
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        if (savedInstanceState != null) {
            gameTilesControlPosition = savedInstanceState.getInt(
                    KEY_GAME_TILE_POSITION, -1);
        }

        initializeHomeScreenControls();
        registerBannerControlAndNbaUrlAccessors();
        new ReconnectedManager(this, this);
        // Adds this activity as a listener for eventNotify. onDestroy removes it again.
        CustomIntentReceiver.getInstance().addListener(this);

        setUpViewPlayoffsButtonIfXLarge();
        setUpViewSummerLeagueBracketButtonIfXLarge();
        updateLeaderStatusIfApplicable();
        // When the draft tile is shown, it hides the leaders, the bracket button and the games
        // list set up by the calls above. It sets the games list visibility in both branches, so
        // the countdown check runs after it and keeps the games list hidden.
        showDraftTileIfApplicable();
        showPlayoffCountdownIfApplicable();

        // Banner ads are set up only in the summer league build, using the saved state so they can
        // restore.
        if (Library.isForSummerLeagueApp()) {
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.HOME);
        }
    }

    @Override
    protected boolean isBackgroundDark() {
        return false;
    }

    /**
     * A null view means the current layout has no such button, and then nothing is changed.
     * Otherwise the button is shown with a click that opens the playoffs screen, or hidden,
     * according to shouldShowViewPlayoffsBracketButton.
     */
    private void setUpViewPlayoffsButtonIfXLarge() {
        TextView viewPlayoffsBracket = (TextView) findViewById(R.id.view_playoffs_bracket);
        if (viewPlayoffsBracket != null) {
            if (shouldShowViewPlayoffsBracketButton()) {
                viewPlayoffsBracket.setVisibility(View.VISIBLE);
                viewPlayoffsBracket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeScreen.this,
                                PlayoffsActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                viewPlayoffsBracket.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All three must hold: not the summer league build, inside the playoffs period, and an xlarge
     * screen. setDraftTileVisible reuses this check when it restores the button.
     */
    private boolean shouldShowViewPlayoffsBracketButton() {
        return !Library.isForSummerLeagueApp() && CalendarUtilities.isDuringPlayoffs() && isScreenXLarge();
    }

    /**
     * Mirrors the playoffs button for the summer league build. It is shown only in that build and
     * only on xlarge screens, and a click opens the summer league bracket.
     */
    private void setUpViewSummerLeagueBracketButtonIfXLarge() {
        LinearLayout viewSLBracket = (LinearLayout) findViewById(R.id.view_summer_league_bracket);
        if (viewSLBracket != null) {
            if (Library.isForSummerLeagueApp() && isScreenXLarge()) {
                viewSLBracket.setVisibility(View.VISIBLE);
                viewSLBracket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeScreen.this, SummerLeagueBracketActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                viewSLBracket.setVisibility(View.GONE);
            }
        }
    }

    private boolean isScreenXLarge() {
        return SCREEN_SIZE_XLARGE.equalsIgnoreCase(getString(R.string.device_screen_size));
    }

    /**
     * The container must exist in the layout. Once the clock is shown, it replaces the games list,
     * and the formatter is given this activity so that clockExpired swaps the two back at zero.
     */
    private void showPlayoffCountdownIfApplicable() {
        if (CalendarUtilities.getCurrentDate().after(startCountdownDate)
                && CalendarUtilities.getCurrentDate().before(endCountdownDate)) {
            RelativeLayout countdown = (RelativeLayout) findViewById(R.id.countDownClockContainer);
            if (countdown != null) {
                setCountdownVisible(true);
                clockFormatter = new PlayoffsCountdownClockFormatter(this, countdown,
                        true, this);
                clockFormatter.setupAndStartCountdownClock();
            }
        }
    }

    /**
     * Outside the draft window the tile is still explicitly hidden, which restores the leaders and
     * games list. Inside the window, the image URL from master config is adjusted for device
     * quality before loading.
     */
    private void showDraftTileIfApplicable() {
        if (CalendarUtilities.isDuringDraftTileEventDate()) {
            ImageView draftEventTileImage = (ImageView) findViewById(R.id.draft_tile_image);
            if (draftEventTileImage != null) {
                loadImage(draftEventTileImage, UrlUtilities.getFileNameAppendedWithQuality(this, MasterConfig.getInstance().getDraftCustomTileUrl()));
                setDraftTileOnClick(draftEventTileImage);
                setDraftTileVisible(true);
            }
        } else {
            setDraftTileVisible(false);
        }
    }

    /**
     * The web view title is "DRAFT " plus the year. A four-character year is cut to its last two
     * characters, and a year of any other length is used unchanged. The URL comes from master
     * config at click time, not when the listener is set.
     */
    private void setDraftTileOnClick(ImageView draftEventTileImage) {
        draftEventTileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, WebViewScreen.class);
                String currentYear = CalendarUtilities.getCurrentYear();
                if (currentYear.length() == 4) {
                    currentYear = CalendarUtilities.getCurrentYear().substring(2);
                }
                intent.putExtra("title", "DRAFT " + currentYear);
                intent.putExtra("url", MasterConfig.getInstance()
                        .getDraftboardUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * The summer league branch takes priority over the playoff window. Outside both, the header
     * keeps the text from the layout. The playoff window bounds are exclusive, as in the countdown
     * check.
     */
    private void updateLeaderStatusIfApplicable() {
        TextView txtLeaders = (TextView) findViewById(R.id.league_leaders_header);
        if (Library.isForSummerLeagueApp()) {
            txtLeaders.setText(getResources().getString(R.string.dashboard_summer_league_leaders));
            txtLeaders.setBackgroundColor(Color.WHITE);
            txtLeaders.setTextColor(getResources().getColor(R.color.summer_league_dashboard_leaders_header_text));
        } else if (CalendarUtilities.getCurrentDate().after(startPlayoffsStandingDate)
                && CalendarUtilities.getCurrentDate().before(endPlayoffsStandingDate)) {
            txtLeaders.setText(getResources().getString(R.string.dashboard_playoff_leaders));
        }
    }

    /**
     * Called through the countdown-expiry interface when the clock reaches zero. It puts the games
     * list back in place of the clock.
     */
    public void clockExpired() {
        setCountdownVisible(false);
    }

    /**
     * The countdown clock and the horizontal games list are mutually exclusive. Each call shows
     * exactly one of them.
     */
    private void setCountdownVisible(boolean isCountdown) {
        if (isCountdown) {
            findViewById(R.id.countDownClockContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.countDownClockContainer).setVisibility(View.GONE);
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the tile hides the leaders, the playoffs button and the games list. Hiding it shows
     * the leaders and the games list again, and re-shows the playoffs button only if
     * shouldShowViewPlayoffsBracketButton allows it. That branch never hides the button itself.
     */
    private void setDraftTileVisible(boolean isDraftTileVisible) {
        RelativeLayout draftContainer = (RelativeLayout) findViewById(R.id.draft_container);
        RelativeLayout leadersContainer = (RelativeLayout) findViewById(R.id.league_leaders_container);
        TextView playoffBracketButton = (TextView) findViewById(R.id.view_playoffs_bracket);
        if (isDraftTileVisible) {
            if (draftContainer != null) {
                draftContainer.setVisibility(View.VISIBLE);
            }
            if (leadersContainer != null) {
                leadersContainer.setVisibility(View.GONE);
            }
            if (playoffBracketButton != null) {
                playoffBracketButton.setVisibility(View.GONE);
            }
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.GONE);
        } else {
            if (draftContainer != null) {
                draftContainer.setVisibility(View.GONE);
            }
            if (leadersContainer != null) {
                leadersContainer.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.VISIBLE);
            if (shouldShowViewPlayoffsBracketButton() && playoffBracketButton != null) {
                playoffBracketButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Splits the usable width 4:7 between the left container and the page content, and the right
     * side takes the remainder so the two always sum to parentWidth. Example: 1280 px at fraction
     * 1 gives left = 1280*4/7 = 731 (truncated) and right = 549. Multiplying before dividing keeps
     * the rounding to one step.
     */
    public void resizeLandscapeContainers(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int parentWidth = (int) (getLayoutContainerWidthPercentageForLandscape(displayMetrics) * getResources().getDisplayMetrics().widthPixels);

        int leftWidth = parentWidth*4/7;
        int rightWidth = parentWidth - leftWidth;

        // The cast needs both views to sit in a RelativeLayout. setLayoutParams is called again
        // after width is changed so that the view is laid out with the new value.
        RelativeLayout.LayoutParams leftRlp = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.home_left_side_container).getLayoutParams();
        leftRlp.width = leftWidth;
        findViewById(R.id.home_left_side_container).setLayoutParams(leftRlp);

        RelativeLayout.LayoutParams rightRlp = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.page_content).getLayoutParams();
        rightRlp.width = rightWidth;
        findViewById(R.id.page_content).setLayoutParams(rightRlp);
        resizedHomeContainers = true;
    }

    /**
     * Returns 1 unless the isKindle check holds in landscape. In that case it returns .9525 only
     * for extra-high density on an xlarge screen, and .94 otherwise. The medium-density
     * large-screen branch also yields .94.
     */
    private float getLayoutContainerWidthPercentageForLandscape(DisplayMetrics displayMetrics){
        float layoutWeightPercentage;
            if (Library.isKindle() && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM && isLargeDevice()) {
                    layoutWeightPercentage = .94f;
                } else {
                    if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH && isXLargeDevice())
                        layoutWeightPercentage = .9525f;
                    else
                        layoutWeightPercentage = .94f;
                }
            }
             else{
                layoutWeightPercentage = 1f;
            }
        return layoutWeightPercentage;
    }

    /**
     * Masks out the size bits of screenLayout. Only exactly LARGE counts, so an xlarge screen
     * returns false here.
     */
    private boolean isLargeDevice() {
        Configuration config = getResources().getConfiguration();
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        return false;
    }

    /**
     * Same masking as isLargeDevice, but true only for exactly XLARGE.
     */
    private boolean isXLargeDevice() {
        Configuration config = getResources().getConfiguration();
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return true;
        }
        return false;
    }

    /**
     * Spells out the weekday and month names and shows the day of the month without padding, in
     * the default locale. Formatting uses the display time zone rather than the device's, so near
     * midnight the shown day can differ from the local date.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTitleBarDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM d");

        TimeZone timeZone = CalendarUtilities
                .getDisplayTimeZone();
        formatter.setTimeZone(timeZone);

        String dateString = formatter.format(new Date());
        return dateString;
    }

    /**
     * There are two page-view variants. When the analytics helper has a favorite team, the page is
     * labelled "Home (Team Selected)" and the team is set as an extra variable. Otherwise it is
     * plain "Home". Both then send.
     */
    @Override
    protected void sendPageViewAnalytics() {
        if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            PageViewAnalytics.setAnalytics(
                    "home",
                    OmnitureTrackingHelper.Section.HOME.toString(),
                    "Home (Team Selected)", "home", "home",
                    OmnitureTrackingHelper.getOrientation(this),
                    Boolean.toString(false));
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
                                      OmnitureTrackingHelper
                                              .getAnalyticsFavoriteTeam());
        } else {
            PageViewAnalytics.setAnalytics(
                    "home",
                    OmnitureTrackingHelper.Section.HOME.toString(), "Home",
                    "home", "home", OmnitureTrackingHelper
                            .getOrientation(this), Boolean.toString(false));
        }
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Any of these may be null if the layout lacks the view. moreVideosText is looked up again in
     * onResume because releaseHeroViewPager clears it on pause.
     */
    private void initializeSpinnerReferences() {
        spinner = findViewById(R.id.feed_spinner);
        moreVideosSpinner = findViewById(R.id.more_videos_spinner);
        moreVideosText = findViewById(R.id.hero_more);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        LandingPageUtility.clearAndSetLandingPageToHome(this);
        moreVideosText = findViewById(R.id.hero_more);
        setLoadingMoreVideosSpinnerVisible(false);
        registerReceivers();
        updateControls();

        // this method ensures that the PushIO manager is correctly registered
        PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
        // The master config and the teams JSON are each refetched only when their stored expiry
        // time has passed.
        fetchMasterConfig();
        fetchTeamsJson();
        // Replaces any running timer, so only one refresh timer is active after each resume.
        startTimer();
        setActionBarTitle(getTitleBarDate());
        if (moreVideosText != null) {
            // Posting on a view runs the reset one second later on the UI thread. It is skipped
            // when the view is missing.
            moreVideosText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerActivity.launchedVideoPlayer = false;
                }
            }, 1000);
        }
    }

    private void instantiateHeroViewPager() {
        if (homescreenViewPagerControl != null) {
            homescreenViewPagerControl.loadVideosOnResume();
        }
    }

    /**
     * Clears the hero pager's views for the pause and drops the moreVideosText reference. onResume
     * looks it up again.
     */
    private void releaseHeroViewPager() {
        if(homescreenViewPagerControl != null) {
            homescreenViewPagerControl.removeAllViewsOnPause();
            moreVideosText = null;
        }
    }

    /**
     * Shows the spinner in place of the "more" label while loading, and the label in place of the
     * spinner otherwise.
     */
    public void setLoadingMoreVideosSpinnerVisible(boolean isLoading) {
        if (isLoading) {
            if (moreVideosSpinner != null) {
                moreVideosSpinner.setVisibility(View.VISIBLE);
            }
            moreVideosText.setVisibility(View.GONE);
        } else {
            if (moreVideosSpinner != null) {
                moreVideosSpinner.setVisibility(View.GONE);
            }
            moreVideosText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared first so that reconnect and unlock callbacks arriving during the
        // pause don't refresh. Receivers, the timer and the hero views are released in turn before
        // super.onPause.
        isActivityResumed = false;
        unregisterReceivers();
        releaseTimer();
        releaseHeroViewPager();
        saveHeroPosition(true);
        super.onPause();
    }

    /**
     * Acts only when isOnPause is true and the hero pager exists. It keeps the pager's current
     * item in the field and also passes it to the view pager control.
     */
    private void saveHeroPosition(boolean isOnPause) {
        if (isOnPause) {
            HomepageViewPager heroPager = (HomepageViewPager) findViewById(R.id.hero_pager);
            if (heroPager != null) {
                savedHeroPosition = heroPager.getCurrentItem();
                if(homescreenViewPagerControl != null) {
                    homescreenViewPagerControl.saveHeroPosition(savedHeroPosition);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Besides destroying the controls and the timer, it removes any refresh already posted to
        // the handler, so updateRunnable can't run after destroy. The clock formatter exists only
        // if the countdown was shown.
        destroyControls();
        releaseTimer();
        updateControlsHandler.removeCallbacks(updateRunnable);
        CustomIntentReceiver.getInstance().removeListener(this);
        if (clockFormatter != null) {
            clockFormatter.onDestroy();
        }
        super.onDestroy();
    }

    private void destroyControls() {
        for (final DashViewControl control : homeScreenControls) {
            control.onDestroy();
        }
    }

    private void registerControlReceivers() {
        for (final DashViewControl dashViewControl : homeScreenControls) {
            dashViewControl.registerReceiver();
        }
    }

    private void unregisterControlReceivers() {
        for (final DashViewControl dashViewControl : homeScreenControls) {
            dashViewControl.unregisterReceiver();
        }
    }

    /**
     * A full refresh. The reconnect and unlock callbacks call this before they restart the timer.
     */
    protected void resetScreen() {
        updateControls();
    }

    /**
     * One AdConfigAccessor is shared by the pencil ad, the banner and the hero pager controls. The
     * feed accessor starts with an empty URL, and fetchHomeScreenXmlContent sets the real URL
     * before each fetch. List order is the order of every refresh and lifecycle forward. The
     * leaders tile is left out during the draft.
     */
    private void initializeHomeScreenControls() {
        adConfigAccessor = new AdConfigAccessor(this, MasterConfig
                .getInstance().getAdConfigUrl());
        PencilAdControl pencilAdControl = new PencilAdControl(this,
                adConfigAccessor, false);
        HomeScreenBannerControl homeScreenBannerControl = new HomeScreenBannerControl(
                this, adConfigAccessor);
        gameTilesControl = new HomeScreenGameTilesControl(this, gameTilesControlPosition);
        homescreenViewPagerControl = new HomescreenViewPagerControl(this, adConfigAccessor);
        nbaUrlAccessor = new FeedAccessor<HomeScreenXmlContent>(this, "",
                HomeScreenXmlParser.class);
        nbaUrlAccessor.addListener(nbaUrlCallback);
        nbaUrlAccessor.setRefreshIntervalInSeconds(30);

        homeScreenControls = new ArrayList<DashViewControl>();
        Logger.d("No Page Links on tablet");
        homeScreenControls.add(new TitleBarControl(this, getBaseContext()));
        homeScreenControls.add(homescreenViewPagerControl);
        homeScreenControls.add(new HomeScreenLatestNewsControl(this));
        homeScreenControls.add(new HomescreenLatestTwitterControl(this));
        homeScreenControls.add(gameTilesControl);
        if (!CalendarUtilities.isDuringDraft()) {
            homeScreenControls.add(new LeaderTilesControl(this, null));
        }
        homeScreenControls.add(pencilAdControl);
        homeScreenControls.add(homeScreenBannerControl);
        homeScreenControls.add(new HomeScreenBreakingNewsControl(this));
    }

    /**
     * Only intents flagged isFromNotification are kept. Their extras are merged into the current
     * intent so later getIntent calls see them, or the intent replaces it if none exists. Other
     * new intents leave getIntent unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null
                && intent.getBooleanExtra(
                "isFromNotification", false)) {
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                originalIntent.putExtras(intent);
            } else {
                setIntent(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(LOAD_TEAM_INFO,
                homeScreenMode == HomeScreenMode.TEAM_DASHBOARD);
        outState.putBoolean(LATEST_VERSION_DIALOGUE,
                showLatestVersionDialogAfterRotation);
        saveGameTimePositionState(outState);

    }

    /**
     * A negative position from the control falls back to the value restored earlier. Example:
     * restored 3 and control reports -1, so 3 is saved. The fallback may itself be -1.
     */
    private void saveGameTimePositionState(Bundle outState) {
        if (gameTilesControl != null) {
            int position = gameTilesControl.getGameTilePosition();
            if (position < 0) {
                outState.putInt(KEY_GAME_TILE_POSITION, gameTilesControlPosition);
            } else {
                outState.putInt(KEY_GAME_TILE_POSITION, position);
            }
        }
    }

    @Override
    public HomeScreenMode getHomeScreenMode() {
        return homeScreenMode;
    }

    /**
     * The URL is read from master config on every call, so a changed feed URL is picked up at the
     * next refresh. The spinner stays visible until nbaUrlCallback hides it.
     */
    private void fetchHomeScreenXmlContent(final boolean homeScreenIsLeagueView) {
        MasterConfig masterConfig = MasterConfig.getInstance();
        final String nbaUrl = masterConfig.getHomeScreenLeagueContentUrl();
        nbaUrlAccessor.setUrl(nbaUrl);
        nbaUrlAccessor.fetch();
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the feed fetch, calls refreshView(true, null) on each control in list order, and then
     * fetches the shared ad config.
     */
    private void updateControls() {
        fetchHomeScreenXmlContent(true);
        for (final DashViewControl dashViewControl : homeScreenControls) {
            dashViewControl.refreshView(true, null);
        }
        adConfigAccessor.fetch();
    }

    /**
     * The expiry is compared in epoch milliseconds. A refetch happens only when the current time
     * is strictly greater, so an equal time doesn't refetch.
     */
    private void fetchMasterConfig() {
        final Date now = new Date();
        final long currentTime = now.getTime();
        long expiryTime = SharedPreferencesManager.getMasterConfigExpiryTime();
        if (currentTime > expiryTime) {
            MasterConfig.fetchMasterConfig();
        }
    }

    private void fetchTeamsJson() {
        final Date now = new Date();
        final long currentTime = now.getTime();
        long expiryTime = SharedPreferencesManager.getTeamsJsonExpiryTime();
        if (currentTime > expiryTime) {
            TeamsParser.fetchTeams();
        }
    }

    /**
     * Only controls of type DashViewFeedControl receive the feed content. The rest are skipped.
     */
    private void notifyHomeScreenFeedControls(final HomeScreenXmlContent xmlContent) {
        for (final DashViewControl dashViewControl : homeScreenControls) {
            if (dashViewControl instanceof DashViewFeedControl) {
                ((DashViewFeedControl) dashViewControl).onDashViewContentAvailable(xmlContent);
            }
        }
    }

    /**
     * Runs on the Timer thread and only posts to the main-thread handler. Removing the pending
     * callback first means at most one refresh is queued, even if the main thread falls behind.
     */
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                updateControlsHandler.removeCallbacks(updateRunnable);
                updateControlsHandler.post(updateRunnable);
            }
        };
    }

    /**
     * releaseTimer first means repeated calls from resume, reconnect and unlock never leave two
     * timers running. With fixed-rate scheduling, late runs can fire back to back to catch up, and
     * getTimerTask's removeCallbacks merges them.
     */
    private void startTimer() {
        releaseTimer();
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(),
                UPDATE_PERIOD_IN_MILLISECONDS,
                UPDATE_PERIOD_IN_MILLISECONDS);
    }

    /**
     * cancel stops future runs and purge drops the cancelled tasks. Setting the field to null
     * makes later release calls do nothing.
     */
    private void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Only a real reconnect while resumed triggers a refresh and a timer restart. A disconnect
        // does nothing here.
        if (hasInternetBeenConnected && isActivityResumed) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
            resetScreen();
            startTimer();
        }
    }

    /**
     * Registers the feed accessor, the ad accessor and every control. unregisterReceivers is its
     * counterpart in onPause.
     */
    private void registerReceivers() {
        nbaUrlAccessor.registerReceiver();
        adConfigAccessor.registerReceiver();
        registerControlReceivers();
    }

    /**
     * Called from onCreate and registers only the two accessors. onResume's registerReceivers
     * registers them again along with the controls.
     */
    private void registerBannerControlAndNbaUrlAccessors() {
        adConfigAccessor.registerReceiver();
        nbaUrlAccessor.registerReceiver();
    }

    private void unregisterReceivers() {
        nbaUrlAccessor.unregisterReceiver();
        unregisterControlReceivers();
        adConfigAccessor.unregisterReceiver();
    }

    /**
     * Each control is told about the focus change after the base class has handled it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (final DashViewControl dashViewControl : homeScreenControls) {
            dashViewControl.onWindowFocusChanged();
        }
    }

    /**
     * Covers every startActivity(Intent) call on this activity, including the bracket and draft
     * tile clicks. Each launch gets SINGLE_TOP, a missing target shows a toast instead of
     * throwing, and a null intent is ignored.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                super.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, "Unavailable, please try again later.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every control receives every result, whatever the request code, so each control must filter
     * for its own.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (final DashViewControl control : homeScreenControls) {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean shouldHideHomeItem() {
        return true;
    }

    /**
     * The summer league build uses its own expanded action bar icon. Other builds keep the base
     * class icon.
     */
    @Override
    public int getActionBarIconId() {
        return Library.isForSummerLeagueApp() ? AssetList.SUMMER_LEAGUE_EXPANDED_ICON_ACTION_BAR.get() : super.getActionBarIconId();
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.HOME;
    }

    @Override
    public void eventNotify(String action) {
        // Only an unlock while resumed refreshes the screen and restarts the timer. The action must
        // not be null.
        if (action.equals(Intent.ACTION_USER_PRESENT) && isActivityResumed) {
            resetScreen();
            startTimer();
        }

    }
}
