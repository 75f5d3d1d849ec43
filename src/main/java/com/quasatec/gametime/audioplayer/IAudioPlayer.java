/*
 * Minimal contract for starting playback of a URL and stopping it.
 */
package com.quasatec.gametime.audioplayer;

public interface IAudioPlayer {

    public void playUrl(String url);
    public void stop();

}
