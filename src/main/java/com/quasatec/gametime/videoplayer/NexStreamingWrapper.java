/*
 * Adapts a NexPlayer engine instance to the IVideoPlayer interface used by the rest of the app.
 * The constructor creates one NexPlayer and hands that same instance to a controller and to a
 * caption formatter. URL loading, orientation changes and renderer pause/resume go through the
 * controller, and caption state goes through the formatter. Pause, resume, seek, stop and the
 * duration and buffer queries call the player directly. The result of configureController becomes
 * isInitialized, so callers should check it before starting playback.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.quasatec.gametimelibrary.video.IVideoPlayer;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.xtremelabs.utilities.Logger;

/**
 * Wrapper of the NexPlayer SDK.
 */
public class NexStreamingWrapper implements IVideoPlayer {

    // NexStreaming objects
    private boolean isInitialized;
    private NexPlayer nexPlayer; // Main API interface to the native library
    private NexStreamingController nsController; // Controller for interacting with API
    private NexStreamingCaptionFormatter nsCaptionFormatter; // Manages Closed Caption state on player


    public NexStreamingWrapper(Activity activity, NexVideoRenderer nexVideoRendererView, ViewGroup controlOverlayContainer, IVideoEventListener videoEventListener) {

        // The player must exist before the controller and caption formatter are built, since both
        // receive this same instance and act on it.
        nexPlayer = new NexPlayer();
        nsController = new NexStreamingController(activity, nexPlayer, nexVideoRendererView, controlOverlayContainer, videoEventListener);
        nsCaptionFormatter = new NexStreamingCaptionFormatter(activity, nexPlayer);

        // The wrapper is still constructed when configuration fails; isInitialized is how callers
        // learn of that outcome.
        isInitialized = nsController.configureController();

    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void playVideoFromUrl(String archivedVideoUrl) {

        // Calling without offset
        nsController.loadVideoFromUrl(archivedVideoUrl);
    }

    @Override
    public void playVideoFromUrlWithTimeOffset(String archivedVideoUrl, int offset) {

        // Using time offset
        nsController.loadVideoFromUrlWithTimeOffset(archivedVideoUrl, offset);
    }

    public void onConfigurationChanged(Configuration newOrientation) {
        if (nsController != null) {
            nsController.onConfigurationChanged(newOrientation);
        }
    }

    public void setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState captionState) {
        nsCaptionFormatter.setClosedCaptioningState(captionState);
    }

    public NexStreamingCaptionFormatter.ClosedCaptionState getClosedCaptioningState() {
        return nsCaptionFormatter.getClosedCaptioningState();
    }


    @Override
    public void pauseVideo() {
        // Pause is sent only when the player reports the playing state, so calls made in any other
        // state are ignored.
        if (videoIsPlaying()) {
            nexPlayer.pause();
        }
    }

    @Override
    public void resumeVideo() {
        // Resume is sent only from the paused state, so a resume after stop or before any load
        // does nothing.
        if (videoIsPaused()) {
            nexPlayer.resume();
        }

    }

    @Override
    public void stopVideo() {
        try {
            // An uninitialized player only has its listener cleared. An initialized one is
            // stopped, closed and released in that order.
            if (!nexPlayer.isInitialized()) {
                nexPlayer.setListener(null);
            } else {
                nexPlayer.stop();
                nexPlayer.close();
                nexPlayer.release();
            }
        } catch (Error e) {
            Logger.e("Unexpected error thrown from NexPlayer when stopping Video. ", e);
            Logger.ex(e);
        }

    }

    @Override
    public void releaseResources() {
        if (nexPlayer != null) {
            nexPlayer.close();
            nexPlayer.release();
        }
    }

    @Override
    public int getVideoDuration() {
        // content info 1: duration
        return nexPlayer != null ? nexPlayer.getContentInfoInt(1)
                : -1;
    }

    @Override
    public void seekTo(int milliseconds) {
        nexPlayer.seek(milliseconds);
    }


    // player state 3: playing
    private boolean videoIsPlaying() {
        return nexPlayer.getState() == 3;
    }

    // player state 4: paused
    private boolean videoIsPaused() {
        return nexPlayer.getState() == 4;
    }

    public void onPauseGLRenderer() {
        // Forwards the host's pause and resume to the controller; the wrapper itself keeps no
        // renderer state.
        nsController.onPause();
    }

    public void onResumeGLRenderer() {
        nsController.onResume();
    }


    public int getBufferStatus() {
        // Reports 0 when there is no player.
        return nexPlayer != null ? nexPlayer.getBufferStatus() : 0;
    }
}
