/*
 * Sets up and drives NexPlayer streaming for a video activity. The constructor runs
 * configureController, which finds the seek bar, builds NexPlayerCallbacks and wires its renderer,
 * then initialises the AL factory and the player and sets the player's properties.
 * loadVideoFromUrl sets 8-second initial and re-buffering durations and opens the URL. Playback
 * itself starts later, in the callbacks, when the open command completes, at the offset given
 * through loadVideoFromUrlWithTimeOffset. Lifecycle and configuration calls are forwarded to the
 * callbacks when they exist.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.xtremelabs.utilities.Logger;

/**
 * A class for streaming video using the NexPlayer SDK
 *
 */

public class NexStreamingController {

    private NexVideoRenderer nexVideoRendererView = null;

    private Activity activity;
    private NexPlayerCallbacks nexPlayerCallbacks;
    private  final NexPlayer nexPlayer;
    private  final NexALFactory nexALFactory;

    private SeekBar seekBar;
    private ViewGroup videoContainer;

    private final int PIXEL_FORMAT = 4;
    private final int COLOR_DEPTH = 1;

    private IVideoEventListener videoEventListener;

    public NexStreamingController(Activity activity, NexPlayer nexPlayer, NexVideoRenderer nexVideoRendererView, ViewGroup videoContainer,
                                  IVideoEventListener videoEventListener) {

        super();
        this.activity = activity;
        nexALFactory = new NexALFactory();
        this.nexPlayer = nexPlayer;
        this.nexVideoRendererView = nexVideoRendererView;
        this.videoContainer = videoContainer;
        this.videoEventListener = videoEventListener;

        configureController();
    }

    public boolean configureController() {

        boolean isConfigured = false;

        configureSeekBar();

        // The callbacks must exist before configureNexPlayer, because the player is given them as
        // its listener there.
        nexPlayerCallbacks = new NexPlayerCallbacks(nexVideoRendererView, videoContainer, nexPlayer, seekBar, activity,videoEventListener);
        nexPlayerCallbacks.configureVideoRendererView();

        isConfigured = configureNexPlayer();

        return isConfigured;
    }

    private void configureSeekBar() {
        // The layout must contain this seek bar. findViewById returns null otherwise, and
        // setProgress then throws a NullPointerException.
        seekBar = (SeekBar)activity.findViewById(R.id.seekBar_BandWidth);
        seekBar.setProgress(0);
        seekBar.setEnabled(true);
        seekBar.setPadding(40, 0, 40, 0);
    }

    /**
     * Configure the NexPlayer via properties etc..
     * @return true if nexPlayer property initialized, false otherwise
     */
    private boolean configureNexPlayer() {
        boolean initialized = false;

        // The factory is initialised and attached before nexPlayer.init, in that order.
        nexALFactory.init(activity, Build.MODEL, "Auto", 0, 1);
        nexPlayer.setNexALFactory(nexALFactory);

        initialized = false;

        // If init fails, a toast is shown and no listener or properties are set, so no callbacks
        // from this player reach NexPlayerCallbacks.
        if (nexPlayer.init(activity, 0)) {
            nexPlayer.setListener(nexPlayerCallbacks);

            nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_BANDWIDTH, 100);
            nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 1);
            nexPlayer.setProperty(NexPlayer.NexProperty.USERAGENT_STRING, "User-Agent: AppleCoreMedia/1.0.0.9A334 (iPhone; U; CPU OS 5_0 like Mac OS X; en-us)");
            nexPlayer.setProperty(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 1);

            initialized = true;
        } else {
            Toast.makeText(activity, "Unable to initialize video player!", Toast.LENGTH_LONG).show();
        }

        return initialized;
    }

    /**
     * Start streaming the specified URL from the beginning of the stream.
     * @param url the URL
     */
    public void loadVideoFromUrl(String url) {
        setBufferingTimeForStreaming();
        // A nonzero result is only logged. No exception is thrown and the listener is not told.
        int errorCode = nexPlayer.open(url, null, null, 1, 0, 8000);

        if (errorCode != 0) {
            Logger.w("NexPlayer failed to play url errorCode=" + errorCode + ", url=\n" + url);
        }

        setBufferingTimeForStreaming();
    }

    /**
     * Start streaming the specified URL, seeking to the specified time.
     * @param url the URL
     */
    public void loadVideoFromUrlWithTimeOffset(String url, int videoStartTime) {
        // The offset is stored before the open, so the open-completion callback starts playback
        // there.
        nexPlayerCallbacks.setVideoStartTime(videoStartTime);
        loadVideoFromUrl(url);
    }

    void setBufferingTimeForStreaming() {
        // The current values are read only to log them before they are replaced.
        int defaultBufferingDurationStart = nexPlayer.getProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION);
        int defaultBufferingDurationRe = nexPlayer.getProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION);

        Logger.i("NexPlayer defaults: initial=" + defaultBufferingDurationStart + ", reBuffering=" + defaultBufferingDurationRe);

        nexPlayer.setProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION,  8000); //  start @ 8 sec.
        nexPlayer.setProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION, 8000);       //  resume @ 8 sec. buffered
    }

    public void onResume() {
        // Each forward checks for null callbacks, so these methods do nothing if the callbacks
        // were never created.
        if (nexPlayerCallbacks != null) {
            nexPlayerCallbacks.onResume();
        }
    }

    public void onPause() {
        if (nexPlayerCallbacks != null) {
            nexPlayerCallbacks.onPause();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (nexPlayerCallbacks != null) {
            nexPlayerCallbacks.onConfigurationChanged(newConfig);
        }
    }

}
