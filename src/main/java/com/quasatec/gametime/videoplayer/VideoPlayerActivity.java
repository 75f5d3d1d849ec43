/*
 * Plays one video stream full screen, first running an optional pre-roll ad and then starting
 * content once the ad finishes or is skipped. onCreate reads the intent extras, builds the views
 * and controllers, and then either hands control to the ad player, which calls onAdCompleted back,
 * or calls onAdCompleted directly. onAdCompleted creates the player wrapper and the seek bar and
 * starts playback from the "url" extra at archiveOffset. Player events come back through the
 * IVideoEventListener methods and drive the spinner, seek bar, time labels and analytics.
 * Lifecycle methods acquire and release the wake lock, pause the video and stop timers, and
 * videoLock guards the creation and teardown of videoPlayer; live games finish the activity on
 * pause or stop.
 */
package com.quasatec.gametime.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.midavel.summerleague.R;
import com.quasatec.gametime.AudioScreen;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.ads.AdCompleteCallback;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.ads.IAdPlayer;
import com.quasatec.gametime.freepreview.FreePreviewScreen;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.VideoAnalyticsHeartbeat;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassPingTimer;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LiveStreamLaunchHelper;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.quasatec.gametimelibrary.video.IVideoPlayer;
import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Serves both as the event listener for the player wrapper and as an IVideoPlayer itself; several
 * IVideoPlayer methods here are empty or return fixed values (0, false), while stopVideo forwards
 * to the videoPlayer field.
 */
@SuppressLint("NewApi")
public class VideoPlayerActivity extends BaseGameTimeActivity implements AdCompleteCallback, IVideoEventListener, IVideoPlayer {
	public static final String BAD_URL_ERROR_MESSAGE = "Cannot play the video!";
	public static final String GAME_INTENT_KEY = "game intent key";

    /**
     * Refresh period in milliseconds for the game detail and game list; startTimer uses it as both
     * the first delay and the interval, so 60000 means one refresh a minute.
     */
    private static final int VIDEO_OVERLAY_UPDATE_PERIOD = 60000;

    private Game game;
    private VideoPlayerOverlayController overlayController;
    private VideoGamesListController gameListController;
    private String origin;
    private String subsection;


    private boolean isLeaguePass;

    private String currentSource;

    private Timer timer;

    private PowerManager.WakeLock wakeLock;

    private IAdPlayer adPlayer;
    private SurfaceView adSurfaceView;

    private LinearLayout adSurfaceLayout;
    private ControlBar controlBar;

    private VideoAnalyticsHeartbeat heartbeat;

    private ViewGroup videoClickArea;

    private AnalyticsVideoInfo videoAnalyticsInfo = new AnalyticsVideoInfo();

    private IVideoPlayer videoPlayer;
    /**
     * Monitor held while videoPlayer is stopped, replaced or set to null in lifecycle callbacks,
     * in stream switching and while onAdCompleted posts its setup work.
     */
    private Object videoLock = new Object();

    private SeekBarControl seekBarControl;
    private boolean activityStopped = false;
    private boolean videoStarted = false;
    private boolean isLiveGame = false;
    private int archiveOffset = 0;  // offset is in milliseconds
    private TextView currentTime;

    private ImageButton fbButton;
    private UiLifecycleHelper uiHelper;

    /**
     * Set only by onResume after a killed ad; it makes the next onBufferingEnd show the controls
     * and leave the video paused, and is then cleared.
     */
    private boolean pauseVideoOnBufferingEnd = false;
    /**
     * True after killAd stopped an unfinished pre-roll; onResume clears it and starts content
     * through onAdCompleted.
     */
    private boolean adHasBeenKilled = false;
    /**
     * Starts true, so a buffering end before the first onResume takes the paused branch in
     * onBufferingEnd.
     */
    private boolean activityPaused = true;

    private String videoTitle = "";
    private String videoDescription = "";
    private String videoWebLink = "";
    private String videoImageUrl = "";

    /**
     * Comes from the cc_available extra (default true); false hides the caption toggle button.
     */
    private boolean isCCAvailable = true;

    private RelativeLayout captionContainer = null;
    private NexCaptionRenderer captionRendererforCEA608 = null;
    private FreeWheelController.SiteSection siteSection = FreeWheelController.SiteSection.VIDEO;

    /**
     * Comes from the show_preview extra; it decides whether back or end of content opens the free
     * preview screen.
     */
    private boolean showFreePreviewScreenAfterVideo = false;

    private Button browseGamesButton;
    private Button gameStatsButton;

    private ImageButton toggleCCButton;
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * The return_intent extra; it is handed to the free preview screen and is required for
     * switching streams in startNewVideoStream.
     */
    private Intent nextIntent;

    /**
     * Set only when content reaches its end, so onStop skips its stop analytics after a full play.
     */
    private boolean playbackCompleted;
    private TextView awayPlayerStatsTab;
    private TextView homePlayerStatsTab;
    private SystemBarFormatter systemBarFormatter;

	/**
	 * Order matters: intent data is read before the buttons are hidden by type, and the heartbeat
	 * and control bar must exist before the ad step, because onAdCompleted runs its setup at once
	 * when called on the UI thread, as it is when no ad is shown.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_streaming_screen);
        getDataFromIntent();
        initLayouts();
        setupGenericVideoActivityFunctions();
        initVideoRelatedControls(savedInstanceState);
        setupButtons();
        handleFreeWheelPrerollAd();
        if(systemBarFormatter != null) {
            systemBarFormatter.setupSystemUIVisiblityChangeListener(controlBar);
        }
	}

    /**
     * An ad is shown only when the carrier check fails, the purchase cache is not authenticated,
     * the config enables ads and the OS level check passes; otherwise onAdCompleted is called
     * directly so content starts with no ad.
     */
    private void handleFreeWheelPrerollAd() {
        final FrameLayout adFrame = (FrameLayout)findViewById(R.id.ad_surface_frame);
        Logger.d("FREEWHEEL_LOG VideoPlayerActivity - isSprint=%s GTPCache=%s FWEnabled=%s",
                CarrierUtility.isSprintFamily(), SLPurchasedCache.getInstance().isAuthenticated(),
                MasterConfig.getInstance().isFreeWheelAdsEnabled());

        if (!CarrierUtility.isSprintFamily() && !SLPurchasedCache.getInstance().isAuthenticated()
                && MasterConfig.getInstance().isFreeWheelAdsEnabled()
                && LibraryUtilities.isAndroidGingerbreadAndAbove()) {
                adPlayer = new FreeWheelController(this, adSurfaceView, siteSection, getAdVideoId(), adFrame);
                // The ad player reports back through this activity's AdCompleteCallback, so
                // onAdCompleted follows when the ad ends.
                adPlayer.playAd(this);
        } else {
            Logger.d("FREEWHEEL_LOG Not showing FW Video ad!");
            onAdCompleted();
        }
    }

    /**
     * The heartbeat is given the analytics info read from the intent, so getDataFromIntent must
     * run first; that info may be null when the extra is absent.
     */
    private void initVideoRelatedControls(Bundle savedInstanceState) {
        initFacebookHelper(savedInstanceState);
        systemBarFormatter = new SystemBarFormatter(this);
        heartbeat = new VideoAnalyticsHeartbeat(videoAnalyticsInfo);
        controlBar = new ControlBar(findViewById(R.id.control_bar), this);
        initClosedCaptions();
        if(videoAnalyticsInfo != null) {
            videoAnalyticsInfo.setActivity(this);
        }
    }

    private void setupGenericVideoActivityFunctions() {
        // Sensor orientation lets the screen follow the device, and onConfigurationChanged
        // rebuilds the layout-dependent parts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // The wake lock is only created here; onResume acquires it and onPause releases it.
        initPowerManager();
        AudioScreen.stopAudio();
        actionBar.hide();
    }

    private void initFacebookHelper(final Bundle savedInstanceState) {
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
    }

    private void initLayouts() {
        videoClickArea = (ViewGroup) findViewById(R.id.video_click_area);
        currentTime = (TextView)findViewById(R.id.played_time);
        adSurfaceLayout = (LinearLayout) findViewById(R.id.ad_surface_layout);
        adSurfaceView = (SurfaceView) findViewById(R.id.ad_surface);
    }

    private void initPowerManager() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on at full brightness during playback; every acquire
        // in onResume is paired with a release in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
    }

    private void initClosedCaptions() {
        captionRendererforCEA608 = new NexCaptionRenderer(this, 10, 10); // CEA-608 caption rendering
        captionContainer = (RelativeLayout) findViewById(R.id.caption_container);
        // The renderer fills the whole caption container; getCaptionRendererForCEA608 hands it out
        // to other code.
        captionContainer.addView(captionRendererforCEA608, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * When the control bar is up or nothing covers the video, back leaves: through the free
     * preview screen when the flag and nextIntent allow, otherwise by relaunching the return
     * intent with the game attached. Else back closes one overlay; that branch is only reached
     * when a controller reports a visible overlay, so both controllers exist there, as they are
     * created together.
     */
    @Override
    public void onBackPressed() {
        if (controlBar.isVisible() || noOverlayVisibleOnScreen()) {
            if (showFreePreviewScreenAfterVideo && nextIntent != null) {
                showFreePreviewScreenIfApplicable();
            } else {
                final Intent returnIntent = (Intent) getIntent().getExtras().getParcelable("return_intent");
                if (returnIntent != null) {
                    // The current game travels with the return intent so the caller can show it.
                    returnIntent.putExtra("game", (Parcelable) game);
                    startActivity(returnIntent);
                }
            }
            super.onBackPressed();
        } else {
            // Player stats or the game list without the picker return to the control bar state; an
            // open picker is just closed.
            if(isStreamPickerOrPlayerStatVisible()) {
                updateStateToControlsVisible();
            } else {
                if(gameListController.isStreamPickerDialogVisible()) {
                    hideStreamPicker();
                }
            }
        }
    }

    /**
     * True when every overlay is hidden; a null controller counts as hidden, so for a video
     * without a game, or with a final game, only the control bar matters.
     */
    public boolean noOverlayVisibleOnScreen() {
        return ((controlBar == null || !controlBar.isVisible())
                && (gameListController == null || !gameListController.isVisible())
                && (overlayController == null || !overlayController.isPlayerStatsVisible())
                && (overlayController == null || !overlayController.isGameStatsVisible())
                && (gameListController == null || !gameListController.isStreamPickerDialogVisible()));
    }

    private void hideStreamPicker() {
        gameListController.setStreamPickerVisiblity(false);
    }

    /**
     * Returns from player stats or the game list to the control bar state, with game stats shown
     * beside it.
     */
    private void updateStateToControlsVisible() {
        controlBar.setVisible(true);
        overlayController.setPlayerStatsVisible(false);
        overlayController.setGameStatsVisible(true);
        gameListController.setVisible(false);
    }

    /**
     * The game list counts here only when the stream picker dialog is not open over it, so back
     * with the picker open reaches hideStreamPicker instead.
     */
    private boolean isStreamPickerOrPlayerStatVisible() {
        return (!gameListController.isStreamPickerDialogVisible() && gameListController.isVisible())
                ||overlayController.isPlayerStatsVisible();
    }

    /**
     * The flag is checked again because onVideoReachedEndOfContent calls this directly; the
     * preview screen gets nextIntent, possibly null, and the game.
     */
    private void showFreePreviewScreenIfApplicable() {
        if (showFreePreviewScreenAfterVideo) {
            Intent intent = new Intent(this, FreePreviewScreen.class);
            intent.putExtra("next_intent", nextIntent);
            intent.putExtra("game", (Parcelable) game);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
    }

	/**
	 * Undoes onPause: resumes the GL renderer, re-registers the receivers, restarts the refresh
	 * timer and takes the wake lock again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        uiHelper.onResume();
		activityPaused = false;
		
		// The cast holds because setupVideoPlayer is the only place that stores a non-null player,
		// and it stores a NexStreamingWrapper.
		if (videoPlayer != null) {
			((NexStreamingWrapper)videoPlayer).onResumeGLRenderer();
		}
		// An ad stopped by the last onPause is not resumed; content starts instead, and
		// pauseVideoOnBufferingEnd makes it come up paused.
		if (adHasBeenKilled) {
			pauseVideoOnBufferingEnd = true;
			adHasBeenKilled = false;
			onAdCompleted();
		}
		// Once content has buffered, the ad surface must stay hidden and the controls are shown
		// for the returning user.
		if(videoStarted) {
			setAdVisibility(View.GONE);
            controlBar.setVisible(true);
		}
        if(gameListController != null) {
            gameListController.registerReceiver();
        }
        if(overlayController != null) {
            overlayController.registerReceiver();
        }
        // The timer's first run comes one full period later, so updateGameListAndDetails is called
        // here to refresh at once.
        startTimer(VIDEO_OVERLAY_UPDATE_PERIOD);
        updateGameListAndDetails();
		wakeLock.acquire();
	}


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    /**
     * Stops the refresh timer and releases the wake lock taken in onResume before touching
     * playback.
     */
    @Override
	protected void onPause() {
		super.onPause();
        uiHelper.onPause();
		Logger.d("VideoPlayerActivity onPause");
		stopTimer();
		activityPaused = true;
		wakeLock.release();

		if (videoPlayer != null) {
			((NexStreamingWrapper) videoPlayer).onPauseGLRenderer();
		}
		
		// Under the lock, a pre-roll still running is stopped and content is paused; a live game
		// ends the activity rather than staying paused.
		synchronized (videoLock) {
			killAd();
			pauseVideo();

			if (isLiveGame) {
				finish();
			}
		}

        if(overlayController != null) {
            overlayController.unregisterReceiver();
        }
        if(gameListController != null) {
            gameListController.unregisterReceiver();
        }
	}

	/**
	 * Stops and drops the player only when it finished initializing; an uninitialized wrapper is
	 * left as it is.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        if(systemBarFormatter != null) {
            systemBarFormatter.onDestroy();
        }
		Logger.d("VideoPlayerActivity onDestroy");
		synchronized (videoLock) {
			if (videoPlayer != null && videoPlayer.isInitialized()) {
					videoPlayer.stopVideo();
					videoPlayer = null;
			}
		}
	}

    /**
     * Stops the ad only during the pre-roll phase: a null videoPlayer means onAdCompleted has not
     * built the player yet, and videoStarted means content already buffered.
     */
    private void killAd() {
        if (adPlayer != null && !videoStarted && videoPlayer == null) {
            adPlayer.stopAd();
            adHasBeenKilled = true;
        }
    }

	/**
	 * Releases the league pass ping timer started from startPingTimerIfLPGame, reports stop
	 * analytics unless playback completed, and stops or pauses the player.
	 */
	@Override
	protected void onStop() {
		super.onStop();
        Logger.d("VideoPlayerActivity onStop");
        LeaguePassPingTimer.getInstance().releaseTimer();

		if (videoAnalyticsInfo != null && !playbackCompleted) {
            // The two live type strings report "Stop"; every other type, or a live type not
            // matched exactly, reports "Stop During Play".
            if (!(videoAnalyticsInfo.getType().equalsIgnoreCase("video:live:SLLive:video") ||
                  videoAnalyticsInfo.getType().equalsIgnoreCase("video:live:NONSLLive:video"))) {
                videoAnalyticsInfo.reportVideoAnalytics("Stop During Play");
                videoAnalyticsInfo.reportInteractionAnalytics("Stop During Play");
            } else {
                videoAnalyticsInfo.reportVideoAnalytics("Stop");
                videoAnalyticsInfo.reportInteractionAnalytics("Stop");
            }
        }

		synchronized (videoLock) {
			if(videoPlayer != null) {
				if(videoPlayer.isInitialized()) 
				{
					// The ad player learns that content ended, then is dropped whenever a player
					// exists, so later pause and play calls skip it.
					if (adPlayer != null) {
						adPlayer.onContentVideoComplete();
					}
					// Live content is stopped and dropped, while archived content is only paused
					// so it can resume after onStart.
					if (isLiveGame) {
						videoPlayer.stopVideo();
					} else {
						videoPlayer.pauseVideo();
					}
				}
				adPlayer = null;
				
				if (isLiveGame) {
					videoPlayer = null;				
				}
			}
			if (isLiveGame) {
				finish();
			}
		}
		// Set after teardown so a later onAdCompleted does not start playback while stopped.
		activityStopped = true;
        heartbeat.stop();
	}

    /**
     * Game list state is reset and refetched, the player wrapper is told of the new configuration,
     * and the overlay margins are recomputed for the new system bar layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(gameListController != null) {
            gameListController.reset();
            gameListController.getGameListForToday();
        }
        if (videoPlayer != null) {
                ((NexStreamingWrapper) videoPlayer).onConfigurationChanged(newConfig);
		}
        if(systemBarFormatter != null) {
            systemBarFormatter.recomputeControlOverlayNavigationMargins(gameListController, controlBar);
        }
    }

    /**
     * When called on the UI thread, as from onCreate or onResume, runOnUiThread runs the task at
     * once inside the lock; from another thread, such as the ad player's, the task is only queued
     * and runs after the lock is released.
     */
    @Override
    public void onAdCompleted() {
        synchronized (videoLock) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showLoadingSpinner();
                    setAdVisibility(View.GONE);
                    // setupVideoPlayer may call finish and return with no usable player, so the
                    // seek bar is built with whatever it left.
                    setupVideoPlayer();
                    initializeSeekBarControl();
                    // Playback starts only with an initialized player and an activity that is not
                    // stopped; the heartbeat starts in either case.
                    if (videoPlayer != null && videoPlayer.isInitialized() && !activityStopped) {
                        playVideo();
                    }
                    heartbeat.start();
                }
            });
        }
    }

    @Override
    public void onAdLoaded() {
    }

    /**
     * Builds a share dialog from the title, description, link and image read from the intent;
     * uiHelper tracks the pending call so onActivityResult can deliver its outcome.
     */
    private void fbShare(){
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(VideoPlayerActivity.this)
            .setName(videoTitle)
            .setDescription(videoDescription)
            .setLink(videoWebLink)
            .setPicture(videoImageUrl)
            .build();
            uiHelper.trackPendingDialogCall(shareDialog.present());

        } else {
            Toast.makeText(this, "Please install the latest version of Facebook for Android.", 15).show();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An error other than a user cancel shows a failure toast; a completed share records an
        // engagement and sends interaction analytics.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                if (error != null && error.getMessage() != null && !error.getMessage().equals("User canceled login")) {
                    reportFbShareStatus(false);
                }
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                trackEngagement();
                sendFbInteractionAnalytics();
            }
        });
    }



    /**
     * Sends one interaction hit; the subsection variable is set only when origin and subsection
     * are both non-empty, joined as origin + ":" + subsection, so "Video" and "Highlights" give
     * "Video:Highlights".
     */
    private void sendFbInteractionAnalytics() {
        if(videoAnalyticsInfo != null){

            InteractionAnalytics.setAnalytics("facebook",
                    OmnitureTrackingHelper.Section.VIDEO.toString(), "Facebook",
                    "Portrait", "false",
                    "social:facebook share");


            // Origin and subsection are taken from the analytics info, not from the origin and
            // subsection fields of this activity.
            if (videoAnalyticsInfo.getSubsection()!=null && videoAnalyticsInfo.getOrigin()!=null &&
                    videoAnalyticsInfo.getOrigin().length()>0 && videoAnalyticsInfo.getSubsection().length()>0){
                InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, videoAnalyticsInfo.getOrigin() + ":"
                + videoAnalyticsInfo.getSubsection());
            }
            // Content Team Name
            if (videoAnalyticsInfo.getTeamName()!=null && videoAnalyticsInfo.getTeamName().length()>0){
                InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, videoAnalyticsInfo.getTeamName());
            }
            // Content Game ID
            if (videoAnalyticsInfo.getGameId()!=null && videoAnalyticsInfo.getGameId().length()>0){
                InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, videoAnalyticsInfo.getGameId());
            }

            InteractionAnalytics.sendAnalytics();
        }
    }

    private void trackEngagement(){
        PushNotificationSubscriber.trackEngagement(getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);
    }


    private void reportFbShareStatus(final boolean isSuccess){
        if (isSuccess) {
            Toast.makeText(this, "Video successfully shared on Facebook!", 15).show();
        } else {
            Toast.makeText(this, "Error: Could not share video. Please try again.", 15).show();
        }
    }


    /**
     * Does nothing before a player exists; otherwise it swaps the buttons to show play, stops the
     * heartbeat and tells the ad player that content paused.
     */
    @Override
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            heartbeat.stop();
            if (adPlayer != null)  {
                adPlayer.onContentVideoPause();
            }
        }
    }

    /**
     * Returns true only when it closed the stream picker, in which case the control bar is left as
     * it is; the touch listener uses that result. Player stats fall back to game stats, an open
     * game list is hidden, and otherwise game stats follow the requested visibility.
     */
    public boolean toggleControlsVisibility(boolean visible) {
        if(overlayController!= null) {
            if(overlayController.isPlayerStatsVisible()) {
                overlayController.setPlayerStatsVisible(false);
                overlayController.setGameStatsVisible(true);
            } else if(gameListController.isVisible()) {
                if(gameListController.isStreamPickerDialogVisible()) {
                    hideStreamPicker();
                    return true;
                }
                gameListController.setVisible(false);
            } else {
                overlayController.setGameStatsVisible(visible);
            }
        }
        controlBar.setVisible(visible);
        if (visible && systemBarFormatter != null) {
            systemBarFormatter.recomputeControlOverlayNavigationMargins(gameListController, controlBar);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so no options menu opens over the video.
        return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
    }

	/**
	 * Reads every launch extra into fields; missing strings fall back to defaults, and missing
	 * description, link and image become "" so the share builder gets no nulls.
	 */
	private void getDataFromIntent() {
		final Intent intent = getIntent();
		if (intent != null) {

            currentSource = intent.getStringExtra("game_source");
            Logger.d("BILLING_LOGGER - VideoPlayerActivity - Source=%s", currentSource);

			showFreePreviewScreenAfterVideo = intent.getBooleanExtra("show_preview", false);
            nextIntent = (Intent) getIntent().getExtras().getParcelable("return_intent");

			isCCAvailable = intent.getBooleanExtra("cc_available", true);
			// This replaces the field's initial AnalyticsVideoInfo, so the field is null when the
			// extra is absent, which is why its uses check for null.
			videoAnalyticsInfo = (AnalyticsVideoInfo) intent.getSerializableExtra("video_analytics_info");
			if (videoAnalyticsInfo != null) {
				videoTitle = videoAnalyticsInfo.getTitle();
			}
			
			siteSection = (FreeWheelController.SiteSection) intent.getSerializableExtra("site_section");
			if (siteSection == null) {
				siteSection = FreeWheelController.SiteSection.VIDEO;
			}
			
            origin = intent.getStringExtra("origin");
            if (origin == null) {
                origin = "Video";
            }
            subsection = intent.getStringExtra("subsection");
            if (subsection != null && videoAnalyticsInfo != null) {
                videoAnalyticsInfo.setSubsection(subsection);
            }

            // Only archived videos get an offset: the "Archive Game" extra holds seconds as a
            // string, so "90" becomes 90000 ms, while text that does not parse leaves 0.
            isLiveGame = intent.getBooleanExtra("Live Game", false);
			if (!isLiveGame) {
				archiveOffset = 0;
				if (intent.hasExtra("Archive Game")) {
					try {
						// the seconds value is multiplied by 1000 since the
						// archive offset is in milliseconds
						archiveOffset = Integer.parseInt(intent.getStringExtra("Archive Game")) * 1000;
					} catch (NumberFormatException e) {
						Logger.i("error parsing archive offset");
					}
				}
			}
		    isLeaguePass = intent.getBooleanExtra("leaguePass", false);

            // Must follow the reads of currentSource and isLeaguePass, since the ping timer
            // decision uses both.
            startPingTimerIfLPGame();

            game = intent.getParcelableExtra("game");

            if(game == null) {
                Logger.d("BILLING_LOGGER - VideoPlayerActivity - game is null! Expected if classic");
            }

            // The overlay and game list controllers exist only for a game that is not final; every
            // other case leaves both null.
            if(game != null && !game.isFinal()) {
                overlayController = new VideoPlayerOverlayController(this,  game);
                gameListController = new VideoGamesListController(this);
            }

            videoDescription = intent.getStringExtra("description");
            if(videoDescription == null) {
                videoDescription = "";
            }
            videoWebLink = intent.getStringExtra("webLink");
            if (videoWebLink == null) {
                videoWebLink = "";
            }

            videoImageUrl = intent.getStringExtra("image");
            if(videoImageUrl == null) {
                videoImageUrl = "";
            }
        }
	}

    /**
     * Starts the league pass ping timer only for league pass content that is neither condensed nor
     * classic.
     */
    private void startPingTimerIfLPGame() {
        if (isLeaguePass) {
            if(!isPlayingCondensedOrClassic()) {
                Logger.d("BILLING_LOGGER - VideoPlayerActivity - LP and Not Condense/Classic - Starting Ping Timer!");
                LeaguePassPingTimer.getInstance().startTimer(this);
            } else {
                Logger.d("BILLING_LOGGER - VideoPlayerActivity - LP and IS Condense/Classic - Not Starting Ping Timer!");
            }
        }
    }

    /**
     * Falls back to the game_source extra when currentSource is empty; a match on "condensed" or
     * "classic" is case-insensitive.
     */
    private boolean isPlayingCondensedOrClassic() {
        if(!StringUtilities.nonEmptyString(currentSource)) {
            Intent startingIntent = getIntent();
            if(startingIntent != null) {
                currentSource = startingIntent.getStringExtra("game_source");
            }
        }
        return "condensed".equalsIgnoreCase(currentSource)
                || "classic".equalsIgnoreCase(currentSource);
    }

    public String getCurrentPlayingGameId() {
        return game != null? game.getGameId(): "";
    }

    /**
     * Picking the stream already playing, the same game id and a source equal ignoring case, only
     * closes the list, picker and stats and shows a toast.
     */
    public void startNewVideoStream(Game selectedGame, String source) {
        if(selectedGame != null && game.getGameId().equals(selectedGame.getGameId())
                && source != null && source.equalsIgnoreCase(currentSource)) {
            gameListController.setVisible(false);
            hideStreamPicker();
            overlayController.setGameStatsVisible(false);
            Toast.makeText(this, "You're already watching this stream.", Toast.LENGTH_SHORT).show();
        } else {

            // A source outside home, away, condensed and classic is only logged; the switch still
            // goes ahead with it.
            if (source == null || (!source.equalsIgnoreCase("home") && !source.equalsIgnoreCase("away")
                    && !source.equalsIgnoreCase("condensed") && !source.equalsIgnoreCase("classic"))) {
                Logger.e("SOURCE_LOGGER Invalid source passed to Video Player! Source=%s", source);
            }

            // Switching happens only for a game with a league pass broadcast and a known
            // nextIntent: the current player is stopped under the lock, the new stream is launched
            // and this activity finishes.
            if(selectedGame != null && selectedGame.isLeaguePassBroadcastAvailable()) {
                currentSource = source;
                if(nextIntent != null) {
                    synchronized (videoLock) {
                        if (videoPlayer != null && videoPlayer.isInitialized()) {
                            videoPlayer.stopVideo();
                            videoPlayer = null;
                        }
                    }
                    LiveStreamLaunchHelper.openLeaguePass(this, selectedGame, source, nextIntent);
                    finish();
                } else {
                    Logger.e("Switching streams - Next intent is null!");
                }
            }
        }
    }

    /**
     * The seek bar gets the archive offset and the current player, which may be null if setup
     * failed; live games never allow seeking.
     */
    private void initializeSeekBarControl() {
        seekBarControl = new SeekBarControl((SeekBar)findViewById(R.id.seekBar_BandWidth), currentTime, archiveOffset, videoPlayer, videoAnalyticsInfo);
        if (isLiveGame) seekBarControl.disableSeeking();
	}
	
	/**
	 * Only a null URL is rejected; otherwise the ad player is told content is playing, and
	 * playback starts at archiveOffset milliseconds.
	 */
	private void playVideo() {
		String url =getUrlFromIntent();
		if (validUrl(url)) {
			if (adPlayer != null) adPlayer.onContentVideoPlay();

			videoPlayer.playVideoFromUrlWithTimeOffset(url, archiveOffset);
		}
		else {
			Toast.makeText(this, "Invalid URL: " + url,Toast.LENGTH_LONG).show();
		}
	}
	
    private boolean validUrl(String url) {
		boolean isValid = true;
		if (url == null) isValid = false;
		return isValid;
	}

    private void setupButtons() {
        pauseButton = (ImageButton) findViewById(R.id.pause_button);
        playButton = (ImageButton) findViewById(R.id.play_button);
        fbButton = (ImageButton) findViewById(R.id.fb_share_button);
        gameStatsButton = (Button) findViewById(R.id.game_stats_button);
        browseGamesButton = (Button) findViewById(R.id.browse_games_button);
        toggleCCButton = (ImageButton) findViewById(R.id.toggle_captions_button);
        awayPlayerStatsTab = (TextView) findViewById(R.id.away_team_tab);
        homePlayerStatsTab = (TextView) findViewById(R.id.home_team_tab);
        hideButtons();
        setupOnclickListener();
    }

    /**
     * Live games hide play, pause and share; stats and browse buttons show only for a live game
     * with a game object. For a live game with a game, stats and browse stay visible and share is
     * hidden.
     */
    private void hideButtons() {
        if (isLiveGame) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            fbButton.setVisibility(View.GONE);
        }

        if (!isLiveGame || game == null) {
            gameStatsButton.setVisibility(View.GONE);
            browseGamesButton.setVisibility(View.GONE);
        }

        // The empty branch leaves the share button as laid out, so it shows only when there is no
        // game and the web link is non-empty.
        if (game == null && (videoWebLink != null && videoWebLink.length() != 0)) {
        } else {
            fbButton.setVisibility(View.GONE);
        }

        if (!isCCAvailable) {
            toggleCCButton.setVisibility(View.GONE);
        }
    }

    private void setupOnclickListener() {
        pauseButton.setOnClickListener(onVideoButtonPressed);
        playButton.setOnClickListener(onVideoButtonPressed);
        fbButton.setOnClickListener(onVideoButtonPressed);
        gameStatsButton.setOnClickListener(onVideoButtonPressed);
        browseGamesButton.setOnClickListener(onVideoButtonPressed);
        toggleCCButton.setOnClickListener(onVideoButtonPressed);
        awayPlayerStatsTab.setOnClickListener(onVideoButtonPressed);
        homePlayerStatsTab.setOnClickListener(onVideoButtonPressed);
        findViewById(R.id.player_stats).setOnClickListener(onVideoButtonPressed);
    }

    /**
     * Routes every control click to handleButtonClick, which is synchronized on this listener so
     * clicks are handled one at a time.
     */
    private View.OnClickListener onVideoButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleButtonClick(v);
        }

        private synchronized void handleButtonClick(View v) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.away_team_tab:
                    if (overlayController != null) {
                        overlayController.showAwayTeamPlayerStats();
                    }
                    break;
                case R.id.home_team_tab:
                    if (overlayController != null) {
                        overlayController.showHomeTeamPlayerStats();
                    }
                    break;
                case R.id.play_button:
                    if(videoAnalyticsInfo != null) {
                        videoAnalyticsInfo.reportVideoAnalytics("Resume");
                        videoAnalyticsInfo.reportInteractionAnalytics("Resume");
                    }
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    if (adPlayer != null)  {
                        adPlayer.onContentVideoPlay();
                    }
                    // Resume goes straight to the player and restarts the heartbeat that
                    // pauseVideo stopped.
                    videoPlayer.resumeVideo();
                    heartbeat.start();
                    break;
                case R.id.pause_button:
                    if(videoAnalyticsInfo != null) {
                        videoAnalyticsInfo.reportVideoAnalytics("Pause");
                        videoAnalyticsInfo.reportInteractionAnalytics("Pause");
                    }
                    pauseVideo();
                    break;
                case R.id.fb_share_button:
                    fbShare();
                    break;
                case R.id.game_stats_button:

                    if(overlayController != null) {
                        overlayController.setPlayerStatsVisible(true);
                        overlayController.setGameStatsVisible(false);
                    }
                    controlBar.setVisible(false);
                    break;
                // Browsing works only from the control bar state: the bar is hidden and the game
                // list shown, when one exists, with margins recomputed.
                case R.id.browse_games_button:
                    if (controlBar.isVisible()) {
                        controlBar.setVisible(false);
                        if(gameListController != null) {
                            gameListController.setVisible(true);
                            if (systemBarFormatter != null) {
                                systemBarFormatter.recomputeControlOverlayNavigationMargins(gameListController, controlBar);
                            }
                        }
                    }
                    break;
                // Flips captions between ON and OFF and mirrors the new state in the button's
                // selected state; with no player the click does nothing.
                case R.id.toggle_captions_button:
                    if (videoPlayer != null) {
                        if (((NexStreamingWrapper)videoPlayer).getClosedCaptioningState() ==
                                NexStreamingCaptionFormatter.ClosedCaptionState.OFF) {
                            ((NexStreamingWrapper)videoPlayer).setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState.ON);
                            v.setSelected(true);
                        } else {
                            ((NexStreamingWrapper)videoPlayer).setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState.OFF);
                            v.setSelected(false);
                        }
                        if (videoAnalyticsInfo != null) {
                            videoAnalyticsInfo.reportInteractionAnalytics("Caption Toggle");
                        }
                    }
                    break;
            }
        }
    };
	
	/**
	 * Returns null when the intent has no extras or no "url" key, and playVideo then shows an
	 * invalid URL toast.
	 */
	private String getUrlFromIntent() {
		String url = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) { 
			url = bundle.getString("url");
		}
		return url;
	}
	
	private String getAdVideoId() {
		return getIntent().getStringExtra("adVideoID");
	}

	/**
	 * The layout, the surface and the optional frame are set together so no part of the ad area
	 * stays visible.
	 */
	private void setAdVisibility(int visibility) {
        adSurfaceLayout.setVisibility(visibility);
        adSurfaceView.setVisibility(visibility);
        FrameLayout adFrame = (FrameLayout)findViewById(R.id.ad_surface_frame);
        if (adFrame != null) {
            adFrame.setVisibility(visibility);
        }
	}

	/**
	 * Always consumes the touch. Only a down event after content started toggles the controls;
	 * system navigation visibility is then reset unless the toggle just closed the stream picker,
	 * and it is also reset for every other event or before the start.
	 */
	private View.OnTouchListener onSurfaceTouchedListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

            if (!(videoStarted && event.getAction() == MotionEvent.ACTION_DOWN
                    && toggleControlsVisibility(!controlBar.isVisible()))
                    && systemBarFormatter != null) {
                systemBarFormatter.setNavVisibility();
            }
			return true;
		}
	};

    @Override
    public void playVideoFromUrl(String url) {
    }

    @Override
	public void stopVideo() {
		videoPlayer.stopVideo();
	}

    @Override
	public void resumeVideo() {
	}
	
	@Override
	public void releaseResources() {
	}

    /**
     * The completed flag is set first so onStop skips its stop analytics, then "Complete" is
     * reported, the preview may open and the activity finishes.
     */
    @Override
    public void onVideoReachedEndOfContent() {
        playbackCompleted = true;

        if (videoAnalyticsInfo != null) {
            videoAnalyticsInfo.reportVideoAnalytics("Complete");
        }
        showFreePreviewScreenIfApplicable();
        finish();
    }

    @Override
	public void onFatalError() {
		// Any fatal player error closes the player screen with no message.
		finish();
	}

	@Override
	public int getVideoDuration() {
		return 0;
	}

    @Override
	public void seekTo(int seconds) {
	}

	@Override
	public void playVideoFromUrlWithTimeOffset(String url, int archiveOffset) {
	}

    @Override
	public boolean isInitialized() {
		return false;
	}

	/**
	 * The seek bar gets the full duration, but the label subtracts the offset: 600000 ms with a
	 * 90000 ms offset shows the time for 510000 ms.
	 */
	@Override
	public void onMaxDurationReceived(int durationInMilliseconds) {
		seekBarControl.setVideoDuration(durationInMilliseconds);
		TextView totalTime = (TextView)findViewById(R.id.total_time);
		totalTime.setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(durationInMilliseconds - archiveOffset));
	}

	/**
	 * Progress is shifted by the archive offset, so 120000 with a 90000 offset gives 30000; it is
	 * shown only while within the buffered end the wrapper reports.
	 */
	@Override
    public void onVideoProgressUpdate(int progress) {
        int bufferTimeOffset = progress - archiveOffset;
        if (videoPlayer != null) {
            final NexStreamingWrapper nexPlayer = (NexStreamingWrapper)videoPlayer;
            int bufferEnd = nexPlayer.getBufferStatus();
            if (bufferTimeOffset <= bufferEnd) {
                seekBarControl.updateProgress(bufferTimeOffset);
                // The time label is left alone while the user drags the seek bar.
                if (!seekBarControl.isPressed()) {
                    currentTime.setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(bufferTimeOffset));
                }
            }
        }
    }

    @Override
	public void onBufferingStart() {
        showLoadingSpinner();
	}

    /**
     * The first buffering end marks content as started, which makes killAd skip the ad and
     * onResume show the controls.
     */
    @Override
	public void onBufferingEnd() {
	    if (!videoStarted) {
	        videoStarted = true;
	    }
	    hideLoadingSpinner();
	    
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // In the normal case, a video the user had paused, with play shown and pause
                // hidden, is paused again after rebuffering; after a killed ad, or while the
                // activity is paused, the controls are shown and the video is paused.
                if(!pauseVideoOnBufferingEnd && !activityPaused) {
                    if (pauseButton != null && pauseButton.getVisibility() == View.GONE
                            && playButton != null && playButton.getVisibility() == View.VISIBLE) {
                        // pause now and once more after a short delay
                        pauseVideo();
                        pauseButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pauseVideo();
                            }
                        }, 800);
                    }
                } else {
                    controlBar.setVisible(true);
                    pauseVideo();
                    pauseVideoOnBufferingEnd = false;
                }
            }
        });
	}

    @Override
	public void onVideoStart() {
		hideLoadingSpinner();
		if(videoAnalyticsInfo != null) {
			// The duration is copied into analytics before the "Play" report so that report
			// carries it.
			videoAnalyticsInfo.setDuration(videoPlayer.getVideoDuration());
			videoAnalyticsInfo.reportVideoAnalytics("Play");
		}
		PushNotificationSubscriber.trackEngagement(getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_PREMIUM_CONTENT);
	}

    /**
     * Seeking is disabled while the spinner shows; hideLoadingSpinner enables it again, though
     * never for live games.
     */
    private void showLoadingSpinner() {
        if (findViewById(R.id.general_progress_bar) != null) {
            findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
        }
        if (seekBarControl != null) seekBarControl.disableSeeking();
    }

    private void hideLoadingSpinner() {
        if (findViewById(R.id.general_progress_bar) != null) {
            findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        }
        if (seekBarControl != null && !isLiveGame) seekBarControl.enableSeeking();
    }

    /**
     * Asks EGL whether any config has at least 4 bits per color channel and supports OpenGL ES 2
     * rendering; a count above 0 means supported, and the display is terminated before returning.
     */
    private boolean isVideoSupported(final Context context)
    {
        //Check to see if we have a suitable EGL surface/configuration to support rendering
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(eglDisplay, version);
        int EGL_OPENGL_ES2_BIT = 4;
        int[] configAttributes =
        {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(eglDisplay, configAttributes, null, 0, numConfigs);
        egl.eglTerminate(eglDisplay);
        return numConfigs[0] > 0;
    }

    /**
     * Each early return calls finish, but the caller still goes on; when the wrapper fails to
     * initialize, videoPlayer stays set but uninitialized, which is why onAdCompleted checks
     * isInitialized.
     */
    private void setupVideoPlayer() {
        NexVideoRenderer videoRenderer = (NexVideoRenderer) findViewById(R.id.video_surface);
        if (videoRenderer == null) {
            finish();
            return;
        } else {
            videoRenderer.setVisibility(View.VISIBLE);
        }



        // Taps on the click area reach onSurfaceTouchedListener, which toggles the controls.
        videoClickArea.setOnTouchListener(onSurfaceTouchedListener);
        videoClickArea.setVisibility(View.VISIBLE);

        // The video container is passed to the video player
        ViewGroup videoContainer= (ViewGroup) findViewById(R.id.video_container);
        if(!isVideoSupported(this))
        {
            Toast.makeText(this, getString(R.string.video_not_supported) , Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        videoPlayer = new NexStreamingWrapper(this, videoRenderer, videoContainer, this);
        if (!videoPlayer.isInitialized()) {
            finish();
            return;
        }
    }

    /**
     * Each fetch runs only when its controller exists, so videos without a live game skip both.
     */
    public void updateGameListAndDetails() {
        if(overlayController != null) {
            overlayController.getGameDetail();
        }

        if(gameListController != null) {
            gameListController.getGameListForToday();
        }
    }

    @Override
    protected TimerTask getTimerTask() {
        // The Timer runs on its own thread, so the refresh is posted to the UI thread that the
        // controllers' views need.
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateGameListAndDetails();
                    }
                });
            }
        };
    }

    @Override
    protected void stopTimer() {
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void startTimer(long updatePeriod) {
        // Any earlier timer is cancelled first so only one refresh schedule is running; the new
        // Timer is not a daemon and first fires after one period.
        stopTimer();
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(), updatePeriod, updatePeriod);
    }

    public NexCaptionRenderer getCaptionRendererForCEA608() {
		return captionRendererforCEA608;
	}

    /**
     * Returns "" when the intent carried no analytics info.
     */
    public String getVideoAnalyticsTitle() {
        return videoAnalyticsInfo != null ? videoAnalyticsInfo.getTitle() : "";
    }
}
