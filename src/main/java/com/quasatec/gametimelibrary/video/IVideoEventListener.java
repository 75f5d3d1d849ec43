package com.quasatec.gametimelibrary.video;

/**
 * What a video player reports to its screen, on the UI thread. Times are in milliseconds.
 */
public interface IVideoEventListener {
    void onVideoStart();

    void onBufferingStart();

    void onBufferingEnd();

    void onMaxDurationReceived(int durationInMilliseconds);

    void onVideoProgressUpdate(int progressInMilliseconds);

    void onVideoReachedEndOfContent();

    void onFatalError();
}
