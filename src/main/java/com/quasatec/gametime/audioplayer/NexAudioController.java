/*
 * Owns one NexPlayer engine and its NexALFactory. It creates both fresh on every playUrl and
 * releases both in stop. If initialization fails, the player is left null, and playUrl and stop
 * then do nothing.
 */
package com.quasatec.gametime.audioplayer;

import android.content.Context;
import android.os.Build;

import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

class NexAudioController {
    private final int LOG_LEVEL  = 0;
    private final int COLOR_DEPTH = 1;
    
    private Context context;
    private NexPlayer nexPlayer;
    private NexALFactory nexALFactory;

    public NexAudioController(Context context) {
        this.context = context;
    }
    
    private void initNexPlayer() {
        //Initialize Engine
        nexPlayer = new NexPlayer();
        nexALFactory = new NexALFactory();
        
        // The factory is initialized with the device model and attached to the player before the
        // player's own init.
        nexALFactory.init(context, Build.MODEL,"Auto", LOG_LEVEL, COLOR_DEPTH);
        nexPlayer.setNexALFactory(nexALFactory);
        // On failure the factory is released and both references are cleared, so no
        // half-initialized engine is kept.
        if (!nexPlayer.init(context, LOG_LEVEL)) {
            Logger.e("Unable to initialize Audio Player!");
            nexALFactory.release();
            nexALFactory = null;
            nexPlayer = null;
        } else {
            // Each new engine gets its own callbacks object bound to it.
            nexPlayer.setListener(new NexAudioCallbacks(nexPlayer));
            nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 0);
        }
    }
    
    public void playUrl(String url) {
        // Each call builds a new engine, so call stop before playing another URL to release the
        // earlier one.
        initNexPlayer();
        if (nexPlayer == null) {
            return;
        }
        nexPlayer.open(url, null, null, 1, 0, 4000);
    }
    
    public void stop() {
        if (nexPlayer == null) {
            return;
        }
        // The player is stopped, closed and released before its factory is released.
        nexPlayer.stop();
        nexPlayer.close();
        nexPlayer.release();
        nexALFactory.release();
    }
}
