/*
 * Plays one video stream full screen from the "url" intent extra, with play, pause and caption
 * buttons, a seek bar and auto-hiding system bars. onCreate reads the intent extras, builds the
 * analytics heartbeat, control bar and caption view, then calls onAdCompleted, which creates a
 * NexStreamingWrapper with this activity as its event listener and starts playback at the archive
 * offset. Player callbacks drive the loading spinner, seek bar, time labels and analytics, and
 * finish the screen at end of content or on a fatal error. Lifecycle methods pause, stop or drop
 * the player under videoLock; live games are finished whenever the screen pauses or stops.
 */
package com.quasatec.gametimebig.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.videoplayer.NexStreamingCaptionFormatter;
import com.quasatec.gametime.videoplayer.NexStreamingWrapper;
import com.quasatec.gametimebig.AudioScreen;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.analytics.VideoAnalyticsHeartbeat;
import com.quasatec.gametimebig.freepreview.FreePreviewScreenTablet;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassPingTimer;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.quasatec.gametimelibrary.video.IVideoPlayer;
import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Acts both as the listener for player events and as an IVideoPlayer itself; pauseVideo and
 * stopVideo pass through to the wrapped videoPlayer, which is the object that really plays the
 * stream.
 */
@SuppressLint("NewApi")
public class VideoPlayerActivity extends BaseImageLoadingActivity implements IVideoEventListener,
        IVideoPlayer {

    public static boolean launchedVideoPlayer = false;
    public static final String LIVE_GAME_INTENT_KEY = "Live Game";
    /**
     * The extra holds a whole number of seconds as a string; getDataFromIntent turns it into
     * milliseconds.
     */
    public static final String ARCHIVE_OFFSET_INTENT_KEY = "Archive Game";
    public static final String GAME_INTENT_KEY = "game intent key";

    /**
     * Used both as the debounce delay for hiding system bars and as the delay before the second
     * pause in onBufferingEnd.
     */
    private static final int SYSTEM_UI_BAR_TOGGLE_DELAY = 800; // milliseconds
    public static final String BAD_URL_ERROR_MESSAGE = "Cannot play the video!";

    /**
     * Guards the creation, stopping and nulling of videoPlayer across onPause, onStop, onDestroy
     * and onAdCompleted.
     */
    private Object videoLock = new Object();
    private IVideoPlayer videoPlayer;
    /**
     * Set only when onResume rebuilds the player after adHasBeenKilled; onBufferingEnd reads it,
     * pauses the video once and clears it.
     */
    private boolean pauseVideoOnBufferingEnd;
    private Intent nextIntent;
    /**
     * When true at onResume, it is cleared and the player is rebuilt through onAdCompleted, with a
     * pause requested for the next buffering end.
     */
    private boolean adHasBeenKilled;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private VideoAnalyticsHeartbeat heartbeat;
    private TextView currentTime;
    private ControlBar controlBar;
    private ImageButton toggleCaptionsButton;
    private PowerManager.WakeLock wakeLock;

    private boolean isLeaguePass;
    private String currentSource;
    private boolean isLiveGame;
    private SeekBarControl seekBarControl;
    private boolean isCCAvailable;
    /**
     * Start position in milliseconds; it is subtracted from every reported position, so the labels
     * count from the offset. For example, extra "90" gives 90000, and a progress of 120000 ms is
     * shown as 30000 ms.
     */
    private int archiveOffset;
    private AnalyticsVideoInfo videoAnalyticsInfo;
    /**
     * Starts true so that a buffering end arriving before onResume pauses the video instead of
     * letting it play.
     */
    private boolean activityPaused;
    private boolean activityStopped;
    /**
     * Becomes true on the first buffering end; until then onResume and toggleControlsVisibility
     * leave the control bar's enabled state alone.
     */
    private boolean videoStarted;
    /**
     * Set at end of content so onStop does not also report a stop to analytics.
     */
    private boolean playbackCompleted;

    private SurfaceView adSurfaceView;
    private ViewGroup videoClickArea;
    private boolean showFreePreviewScreenAfterVideo;
    private NexCaptionRenderer captionRendererforCEA608;
    private Game game;
    private final int MIN_SDK_WITH_NAV_BAR_HIDING = 14;
    private final int MIN_SDK_WITH_NAV_BAR_HIDING_AND_UI_MARGINS = 16;
    /**
     * Time of the most recent setNavVisibility call; a delayed runnable applies its flags only if
     * no later call has replaced this value.
     */
    private long lastNavToggleTimestamp = 0;

    /**
     * Assigned near the end of onCreate; setNavVisibility posts to it, so setNavVisibility must
     * not run before that point.
     */
    View decorView = null;

    /**
     * Defaults before the intent is read: captions available, no offset, not live, and treated as
     * paused until onResume.
     */
    public VideoPlayerActivity() {
        videoStarted = false;
        isLiveGame = false;
        isCCAvailable = true;
        archiveOffset = 0;
        pauseVideoOnBufferingEnd = false;
        adHasBeenKilled = false;
        activityPaused = true;
        activityStopped = false;
        showFreePreviewScreenAfterVideo = false;
    }

    /**
     * To hide navigation bar check if the layout is ics or above
     * if needs overlay layout for nav bar show it
     * else hide the navigation bar
     * Kindle needs navigation it has no screen buttons  showing it there
     */
    private void setNavVisibility(){
        // Debounced: each call stamps the time, and the runnable posted 800 ms later acts only if
        // its stamp is still the latest. For example, calls at t=0 and t=300 ms leave the first
        // runnable (at 800) doing nothing and the second (at 1100) applying the flags.
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING && !Library.isKindle()) {
            final long currentToggledTimestamp = System.currentTimeMillis();
            lastNavToggleTimestamp = currentToggledTimestamp;
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (validTimeToAdjustNavVisibility(currentToggledTimestamp)) {
                            // The stable, full-screen layout flags are always set so content stays
                            // laid out under the bars; the bars themselves are hidden only while
                            // the control bar is not showing.
                            int newVis = setDefaultSystemUIFlags();

                            if (noOverlayVisibleOnScreen()) {
                                newVis = setFlagsForHidingAllSystemUIBars(newVis);
                            }
                            decorView.setSystemUiVisibility(newVis);
                    }
                }

                private int setDefaultSystemUIFlags() {
                    return !Library.isKindle() ? decorView.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | decorView.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : decorView.SYSTEM_UI_FLAG_VISIBLE;
                }

                private int setFlagsForHidingAllSystemUIBars(int newVis) {
                    return !Library.isKindle() ? (newVis | decorView.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | decorView.SYSTEM_UI_FLAG_FULLSCREEN
                            | decorView.SYSTEM_UI_FLAG_LOW_PROFILE) : newVis;
                }

                // Compares against the field, which a later call may have overwritten during the
                // delay.
                private boolean validTimeToAdjustNavVisibility(long currentToggledTimestamp) {
                    return lastNavToggleTimestamp == currentToggledTimestamp;
                }
            }, SYSTEM_UI_BAR_TOGGLE_DELAY);
        }

    }

    /**
     * True when the control bar has not been built yet or is hidden.
     */
    private boolean noOverlayVisibleOnScreen() {
        return controlBar == null || !controlBar.isVisible();
    }

    /**
     * Runs only when the device reports neither a hardware back key nor a hardware home key,
     * treated as having an on-screen navigation bar. The bottom control bar is then lifted by the
     * navigation bar height, which getNavBarSizeInPixels reports as 0, so the margin is set to
     * zero.
     */
    private void recomputeControlOverlayNavigationMargins() {
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING
                && !Library.isKindle()) {
            boolean hasHardwareKeys = hasHardwareKeys();
            if (!hasHardwareKeys) {
                int navBarHeightInPx = getNavBarSizeInPixels();
                setMarginForBottomControlBar(navBarHeightInPx);
            }
        }
    }

    /**
     * Skipped while the control bar is hidden; the cast requires the control bar view to sit in a
     * RelativeLayout.
     */
    private void setMarginForBottomControlBar(int navBarHeightInPx) {
        if (controlBar != null && controlBar.isVisible()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlBar
                    .getControlBarView().getLayoutParams();
            setMarginForNavBar(navBarHeightInPx, lp);
        }
    }
    @TargetApi(14)
    private boolean hasHardwareKeys() {
        // Either key alone counts as hardware keys.
        boolean backKeyPresent = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean homeKeyPresent = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return  backKeyPresent || homeKeyPresent;
    }

   @TargetApi(MIN_SDK_WITH_NAV_BAR_HIDING)
    private int getNavBarSizeInPixels() {
        return 0;
    }

    @TargetApi(MIN_SDK_WITH_NAV_BAR_HIDING)
    @SuppressLint("InlinedApi")
    private void setMarginForNavBar(int navBarHeightInPx, RelativeLayout.LayoutParams lp) {
        // Clears any right margin and sets the bottom margin to the given height in pixels.
        if (lp != null) {
            lp.rightMargin = 0;
            lp.bottomMargin = navBarHeightInPx;
        }
    }

    /**
     * getDataFromIntent must run first: the heartbeat takes its analytics info, and setupButtons
     * hides buttons based on isLiveGame and isCCAvailable. onAdCompleted, called on the UI thread,
     * runs its posted work at once, which sets videoClickArea before
     * setupSystemUIVisibilityChangeListener uses it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("VideoPlayerActivity onCreate");
        setContentView(R.layout.video_streaming_screen);
        actionBar.hide();
        getDataFromIntent();
        heartbeat = new VideoAnalyticsHeartbeat(videoAnalyticsInfo);
        controlBar = new ControlBar(findViewById(R.id.control_bar), this);
        AudioScreen.stopAudio(this);
        // Added with -1 for both width and height, which is MATCH_PARENT, so captions span the
        // whole container.
        captionRendererforCEA608 = new NexCaptionRenderer(this, 20, 20);
        ((RelativeLayout) findViewById(R.id.caption_container)).addView(captionRendererforCEA608,
                -1, -1);
        setupButtons();

        currentTime = (TextView) findViewById(R.id.played_time);
        adSurfaceView = (SurfaceView) findViewById(R.id.ad_surface);

        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on at full brightness; it is acquired in onResume and
        // released in onPause, so each acquire is paired with a release.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        // Starts the first player setup and playback.
        onAdCompleted();
        if(videoAnalyticsInfo != null){
            videoAnalyticsInfo.setActivity(this);
        }
        decorView = getWindow().getDecorView();
        setupSystemUIVisibilityChangeListener();
    }

    private void setupSystemUIVisibilityChangeListener() {
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING && !Library.isKindle()) {
            // When the status bar reappears (fullscreen flag cleared) while the controls are
            // hidden, the controls are shown and a new delayed hide is scheduled. Because the
            // controls are hidden in this branch, shouldBeVisible is always true.
            videoClickArea.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    boolean statusBarVisible = (visibility & decorView.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
                    if (statusBarVisible
                            && noOverlayVisibleOnScreen()) {
                        boolean shouldBeVisible = !controlBar.isVisible();
                        toggleControlsVisibility(shouldBeVisible);
                        setNavVisibility();
                    }
                }
            });
            // Schedules the first hide of the system bars once the screen is set up.
            setNavVisibility();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("VideoPlayerActivity onResume");
        activityPaused = false;
        // A rebuilt player starts playing when buffering ends; the flag makes onBufferingEnd pause
        // it there.
        if (adHasBeenKilled) {
            pauseVideoOnBufferingEnd = true;
            adHasBeenKilled = false;
            onAdCompleted();
        }
        // On return after playback has started, the ad surface is hidden and the controls are
        // shown and enabled.
        if (videoStarted) {
            setAdVisibility(View.GONE);
            controlBar.fadeInControlBar();
            controlBar.setEnabled(true);
        }
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("VideoPlayerActivity onPause");
        // Set before pausing so a buffering end that arrives while paused pauses the video again.
        activityPaused = true;
        wakeLock.release();

        // Live games are finished rather than left paused, so returning never resumes a live
        // stream.
        synchronized (videoLock) {
            pauseVideo();
            if (isLiveGame) {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("VideoPlayerActivity onStop");

        // Release LP Timer
        LeaguePassPingTimer.getInstance().releaseTimer();

        // Live analytics types report "Stop"; all other types report "Stop During Play". Nothing
        // is reported after completion, because onVideoReachedEndOfContent already reported
        // "Complete".
        if (videoAnalyticsInfo != null && !playbackCompleted) {
            if(videoAnalyticsInfo.getType().equalsIgnoreCase("video:live:SLLive:video")
                    || videoAnalyticsInfo.getType().equalsIgnoreCase("video:live:NONSLLive:video")) {
                videoAnalyticsInfo.reportVideoAnalytics("Stop");
                videoAnalyticsInfo.reportInteractionAnalytics("Stop");
            }
            else {
                videoAnalyticsInfo.reportVideoAnalytics("Stop During Play");
                videoAnalyticsInfo.reportInteractionAnalytics("Stop During Play");
            }
        }

        // Live games stop and drop the player; archived games only pause, so the same player can
        // continue later.
        synchronized (videoLock) {
            if (videoPlayer != null) {
                if (videoPlayer.isInitialized()) {
                    if (isLiveGame) {
                        videoPlayer.stopVideo();
                    } else {
                        videoPlayer.pauseVideo();
                    }
                }
                if (isLiveGame) {
                    videoPlayer = null;
                }

            }
            if (isLiveGame) {
                finish();
            }
        }

        // Once true, a later onAdCompleted sets up the player but does not start playback.
        activityStopped = true;
        heartbeat.stop();
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy");
        super.onDestroy();
        // For live games onStop has already nulled the player, so this acts only on archived
        // playback or when onStop was skipped.
        synchronized (videoLock) {
            if (videoPlayer != null && videoPlayer.isInitialized()) {
                videoPlayer.stopVideo();
                videoPlayer = null;
            }
        }
    }

    public void onAdCompleted() {
        // The lock covers only posting the runnable, or the whole runnable when called on the UI
        // thread, where it runs at once. setupVideoPlayer must come before
        // initializeSeekBarControl, which takes the new videoPlayer. Playback starts only if the
        // player initialized and the screen is not stopped; the heartbeat starts in every case.
        synchronized (videoLock) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showLoadingSpinner();
                    setupVideoPlayer();
                    initializeSeekBarControl();
                    if (videoPlayer != null && videoPlayer.isInitialized() && !activityStopped) {
                        playVideo();
                    }
                    heartbeat.start();
                }
            });
        }

    }

    @Override
    public void pauseVideo() {
        // Does nothing while no player exists; otherwise shows the play button in place of pause
        // and stops the heartbeat.
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            heartbeat.stop();
        }

    }

    @Override
    public void resumeVideo() {
    }

    /**
     * Hiding forces an immediate fade-out; showing fades in, enables the bar once video has
     * started, and recomputes the bottom margin for the navigation bar.
     */
    private void toggleControlsVisibility(boolean shouldBeVisible) {
        if (!shouldBeVisible) {
            controlBar.forceFadeOut();
        } else {
            if (videoStarted) {
                controlBar.setEnabled(true);
            }
            controlBar.fadeInControlBar();
        }
        if (shouldBeVisible) {
            recomputeControlOverlayNavigationMargins();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and ignored.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the controls once per touch gesture: the first down event toggles and stops
     * listening, and listening resumes on the next up event. Returning true on down keeps the rest
     * of the gesture coming to this listener.
     */
    private View.OnTouchListener onSurfaceTouchedListener = new View.OnTouchListener() {

        private boolean isListening = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.d("Surface touched %s %s, listening %s", v, event, isListening);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isListening = true;
            } else if (isListening && event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControlsVisibility(!controlBar.isVisible());
                setNavVisibility();
                isListening = false;
                return true;
            }
            return false;
        }
    };

    /**
     * Reads all playback settings from the launching intent; when there is no intent, the
     * constructor defaults stay.
     */
    private void getDataFromIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            currentSource = intent.getStringExtra("game_source");
            videoAnalyticsInfo = (AnalyticsVideoInfo) intent
                    .getSerializableExtra("video_analytics_info");
            showFreePreviewScreenAfterVideo = intent.getBooleanExtra("show_preview", false);
            nextIntent = (Intent) intent.getParcelableExtra("return_intent");
            isCCAvailable = intent.getBooleanExtra("cc_available", true);

            // Origin falls back to "Video" when the extra is absent.
            String origin = intent.getStringExtra("origin");
            if (origin == null) {
                origin = "Video";
            }
            if (videoAnalyticsInfo != null) {
                videoAnalyticsInfo.setOrigin(origin);
                String subSection = intent.getStringExtra("subsection");
                if (subSection != null) {
                    videoAnalyticsInfo.setSubsection(subSection);
                }
            }
            isLiveGame = intent.getBooleanExtra(LIVE_GAME_INTENT_KEY, false);
            if (!isLiveGame) {
                archiveOffset = 0;
                if (intent.hasExtra(ARCHIVE_OFFSET_INTENT_KEY)) {
                    try {
                        // Seconds to milliseconds: "45" becomes 45000. A missing or non-numeric
                        // value throws NumberFormatException, which is caught, leaving the offset
                        // at 0.
                        archiveOffset = Integer.parseInt(intent
                                .getStringExtra(ARCHIVE_OFFSET_INTENT_KEY)) * 1000;
                    } catch (NumberFormatException e) {
                        Logger.i("error parsing archive offset");
                    }
                }
            }
            isLeaguePass = intent.getBooleanExtra("leaguePass", false);
            // Must follow the read of game_source above, since the condensed/classic check uses
            // currentSource.
            startPingTimerIfLPGame();
            game = (Game) intent.getParcelableExtra("game");
        }
    }

    private void startPingTimerIfLPGame() {
        if (isLeaguePass) {
            // League Pass games start the ping timer unless the source is condensed or classic.
            boolean shouldStartPingTimer = !isPlayingCondensedOrClassic();
            if (shouldStartPingTimer) {
                Logger.d("BILLING_LOGGER - VideoPlayerActivity - LP and Not Condense/Classic - Starting Ping Timer!");
                LeaguePassPingTimer.getInstance().startTimer(this);
            } else {
                Logger.d("BILLING_LOGGER - VideoPlayerActivity - LP and IS Condense/Classic - Not Starting Ping Timer!");
            }
        }
    }

    private boolean isPlayingCondensedOrClassic() {
        // Re-reads game_source when currentSource is null or empty; a null result matches neither
        // name, so the method returns false.
        if (!StringUtilities.nonEmptyString(currentSource)) {
            Intent startingIntent = getIntent();
            if (startingIntent != null) {
                currentSource = startingIntent
                        .getStringExtra("game_source");
            }
        }
        boolean isCondensedGame = "condensed"
                .equalsIgnoreCase(currentSource);
        boolean isClassicGame = "classic"
                .equalsIgnoreCase(currentSource);
        return isCondensedGame || isClassicGame;
    }

    private void initializeSeekBarControl() {
        // Rebuilt on every onAdCompleted with the current videoPlayer; live games get seeking
        // turned off.
        seekBarControl = new SeekBarControl((SeekBar) findViewById(R.id.seekBar_BandWidth),
                controlBar, currentTime, archiveOffset, videoPlayer, videoAnalyticsInfo);
        if (isLiveGame && seekBarControl != null) {
            seekBarControl.setSeekingMode(false);
        }
    }

    private void playVideo() {
        // A null URL, or a player not yet created, shows a toast instead of playing.
        String url = getUrlFromIntent();
        if (validUrl(url) && videoPlayer != null) {
            videoPlayer.playVideoFromUrlWithTimeOffset(url, archiveOffset);
        } else {
            Toast.makeText(this, "Cannot play video!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void playVideoFromUrlWithTimeOffset(final String url, final int archiveOffset) {
    }

    @Override
    public void playVideoFromUrl(String url) {
    }

    private boolean validUrl(String url) {
        // Only null is rejected; an empty string is passed to the player.
        return url != null;
    }

    private void setupButtons() {

        pauseButton = (ImageButton)findViewById(R.id.pause_button);
        playButton = (ImageButton)findViewById(R.id.play_button);

        toggleCaptionsButton = (ImageButton) findViewById(R.id.toggle_captions_button);

        // Reads isLiveGame and isCCAvailable, so it depends on getDataFromIntent having run first.
        hideButtons();

        setupOnclickListener();

    }

    private void hideButtons() {
        if(isLiveGame) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
        if (!isCCAvailable && toggleCaptionsButton != null) {
            toggleCaptionsButton.setVisibility(View.GONE);
        }
    }

    private void setupOnclickListener() {
        pauseButton.setOnClickListener(onVideoButtonPressed);
        playButton.setOnClickListener(onVideoButtonPressed);
        toggleCaptionsButton.setOnClickListener(onVideoButtonPressed);
    }

    private View.OnClickListener onVideoButtonPressed = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleButtonClick(v);
        }

        // Play reports "Resume", swaps the buttons, resumes the wrapped player and restarts the
        // heartbeat; pause reports "Pause" and goes through pauseVideo.
        synchronized private void handleButtonClick(View v) {
            switch (v.getId()) {
                case R.id.play_button:
                    if (videoAnalyticsInfo != null) {
                        videoAnalyticsInfo.reportVideoAnalytics("Resume");
                        videoAnalyticsInfo.reportInteractionAnalytics("Resume");
                    }
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    videoPlayer.resumeVideo();
                    heartbeat.start();
                    break;
                case R.id.pause_button:
                    if (videoAnalyticsInfo != null) {
                        videoAnalyticsInfo.reportVideoAnalytics("Pause");
                        videoAnalyticsInfo.reportInteractionAnalytics("Pause");
                    }
                    pauseVideo();
                    break;
                case R.id.toggle_captions_button:
                    toggleCC(v);
                    break;
            }
        }
    };

    private void toggleCC(View toggleCaptionsButton) {
        if (videoPlayer != null) {
            // The cast relies on setupVideoPlayer creating a NexStreamingWrapper. OFF switches to
            // ON and any other state switches to OFF, with the button's selected state matching
            // the new setting.
            NexStreamingCaptionFormatter.ClosedCaptionState closedCaptionState = ((NexStreamingWrapper) videoPlayer).getClosedCaptioningState();
            if (closedCaptionState == NexStreamingCaptionFormatter.ClosedCaptionState.OFF) {
                ((NexStreamingWrapper) videoPlayer).setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState.ON);
                toggleCaptionsButton.setSelected(true);
            } else {
                ((NexStreamingWrapper) videoPlayer).setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState.OFF);
                toggleCaptionsButton.setSelected(false);
            }
            if (videoAnalyticsInfo != null) {
                videoAnalyticsInfo.reportInteractionAnalytics("Caption Toggle");
            }
        }
    }

    private String getUrlFromIntent() {
        // Reads the URL from the launching intent's "url" extra; returns null when there are no
        // extras.
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("url") : null;
    }

    /**
     * The ad frame is optional in the layout; the surface itself is always updated.
     */
    private void setAdVisibility(final int state) {
        adSurfaceView.setVisibility(state);
        FrameLayout adFrame = (FrameLayout) findViewById(R.id.ad_surface_frame);
        if (adFrame != null) {
            adFrame.setVisibility(state);
        }
    }

    @Override
    public void seekTo(final int secondsToSeekTo) {
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public void stopVideo() {
        videoPlayer.stopVideo();
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onVideoReachedEndOfContent() {
        // Set before finishing so onStop skips its stop analytics.
        this.playbackCompleted = true;
        if (videoAnalyticsInfo != null) {
            videoAnalyticsInfo.reportVideoAnalytics("Complete");
        }
        this.finish();
    }

    @Override
    public void onFatalError() {
        this.finish();
    }

    /**
     * The total-time label excludes the offset: a 3600000 ms duration with a 600000 ms offset
     * shows a 3000000 ms span.
     */
    @Override
    public void onMaxDurationReceived(final int durationInMilliseconds) {
        seekBarControl.setVideoDuration(durationInMilliseconds);
        TextView totalTime = (TextView) findViewById(R.id.total_time);
        totalTime.setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(durationInMilliseconds
                - archiveOffset));
    }


    @Override
    public void onVideoProgressUpdate(final int progressInMilliseconds) {
        // Progress is made relative to the offset; while the seek bar is pressed, the time label
        // is left unchanged.
        int progress = progressInMilliseconds - archiveOffset;
        seekBarControl.updateProgress(progress);
        if (!seekBarControl.isPressed()) {
            currentTime.setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(progress));
        }
    }

    @Override
    public void onBufferingStart() {
        showLoadingSpinner();
    }

    @Override
    public void onBufferingEnd() {
        // The first buffering end marks that playback has started.
        if (!videoStarted) {
            videoStarted = true;
        }
        hideLoadingSpinner();
        controlBar.setEnabled(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pauses if a pause was requested or the screen is paused. Otherwise, if the
                // buttons show a paused state (play visible, pause hidden), the video is paused
                // now and again 800 ms later, so playback that restarted with buffering stays
                // paused.
                if (pauseVideoOnBufferingEnd || activityPaused) {
                    controlBar.fadeInControlBar();
                    pauseVideo();
                    pauseVideoOnBufferingEnd = false;
                } else if(pauseButton != null
                        && pauseButton.getVisibility() == View.GONE
                        && playButton != null
                        && playButton.getVisibility() == View.VISIBLE) {
                    pauseVideo();
                    pauseButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pauseVideo();
                        }
                    }, SYSTEM_UI_BAR_TOGGLE_DELAY);
                }
            }
        });
    }

    @Override
    public void onVideoStart() {
        // The duration is taken from the wrapped player before "Play" is reported, then
        // premium-content engagement is recorded for push tracking.
        hideLoadingSpinner();
        if (videoAnalyticsInfo != null) {
            if(videoPlayer != null){
                videoAnalyticsInfo.setDuration(videoPlayer.getVideoDuration());
            }else{
                Logger.e("Video Player null! Cannot set video duration for analytics!");
            }
            videoAnalyticsInfo.reportVideoAnalytics("Play");
        }
        PushNotificationSubscriber.trackEngagement(getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_PREMIUM_CONTENT);
    }

    /**
     * Seeking is turned off while loading.
     */
    private void showLoadingSpinner() {
        findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
        if (seekBarControl != null) {
            seekBarControl.setSeekingMode(false);
        }
    }

    /**
     * Seeking is turned back on only for archived games, so live games never get seeking.
     */
    private void hideLoadingSpinner() {
        findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        if (!isLiveGame && seekBarControl != null) {
            seekBarControl.setSeekingMode(true);
        }


    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    private boolean isVideoSupported(final Context context) {
        // Initializes the default EGL display, counts the configurations matching the attribute
        // list and releases the display; support means at least one match.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Initialize EGL
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Count configurations that support OpenGL ES 2 (renderable type bit 4)
        int[] configurationsAttributes = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE };
        int[] num_config = new int[1];
        egl.eglChooseConfig(display, configurationsAttributes, null, 0, num_config);
        egl.eglTerminate(display);
        return num_config[0] > 0;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change to the wrapper, then recomputes the control bar margin for the new
        // orientation.
        if (videoPlayer != null) {
            ((NexStreamingWrapper) videoPlayer).onConfigurationChanged(newConfig);
        }
        recomputeControlOverlayNavigationMargins();
    }

    private void setupVideoPlayer() {
        // Finishes the screen if the layout has no video renderer or OpenGL ES 2 support is
        // missing. videoPlayer is assigned even when the wrapper fails to initialize; the screen
        // then finishes, and onAdCompleted does not play, because it checks isInitialized.
        final NexVideoRenderer nexVideoRendererView = (NexVideoRenderer) findViewById(R.id.video_surface);
        if (nexVideoRendererView == null) {
            this.finish();
        } else {
            nexVideoRendererView.setVisibility(View.VISIBLE);

            videoClickArea = (ViewGroup) findViewById(R.id.video_click_area);
            videoClickArea.setOnTouchListener(onSurfaceTouchedListener);
            videoClickArea.setVisibility(View.VISIBLE);

            ViewGroup videoSurfaceLayout = (ViewGroup) findViewById(R.id.video_container);

            if (!isVideoSupported(this)) {
                Toast.makeText(this, getString(R.string.video_not_supported), Toast.LENGTH_LONG)
                        .show();
                this.finish();
            } else { // cool. we can initialize the player now.

                videoPlayer = new NexStreamingWrapper(this, nexVideoRendererView,
                        videoSurfaceLayout, this);
                if (!videoPlayer.isInitialized()) {
                    this.finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the free preview screen opens when that was requested
        // and a return intent was passed.
        super.onBackPressed();
        if (showFreePreviewScreenAfterVideo && nextIntent != null) {
            showFreePreviewScreenIfApplicable();
        }
    }

    private void showFreePreviewScreenIfApplicable() {
        if (showFreePreviewScreenAfterVideo) {
            // Passes on the return intent and the game so the preview screen can continue from
            // them.
            Intent intent = new Intent(this, FreePreviewScreenTablet.class);
            intent.putExtra("next_intent", nextIntent);
            intent.putExtra("game", (Parcelable) game);
            startActivity(intent);
        }
    }

    /**
     * Returns the full-size caption view created in onCreate.
     */
    public NexCaptionRenderer getCaptionRendererForCEA608() {
        return captionRendererforCEA608;
    }
}
