/*
 * Implements IAudioPlayer by forwarding both calls to a NexAudioController built from the given
 * context.
 */
package com.quasatec.gametime.audioplayer;

import android.content.Context;

public class NexAudioPlayer implements IAudioPlayer {
    
    private NexAudioController audioController;
    
    public NexAudioPlayer(Context context) {
       // One controller is kept per player and reused across play and stop calls.
       this.audioController = new NexAudioController(context);
    }

    @Override
    public void playUrl(String url) {
        audioController.playUrl(url);
    }

    @Override
    public void stop() {
        audioController.stop();
    }
}
