package com.quasatec.gametimelibrary.video;

/**
 * A video player the player screens drive. Times are in milliseconds.
 */
public interface IVideoPlayer {
    void playVideoFromUrl(String url);

    void playVideoFromUrlWithTimeOffset(String url, int offset);

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void releaseResources();

    int getVideoDuration();

    void seekTo(int milliseconds);

    boolean isInitialized();
}
