package com.quasatec.gametimelibrary.baseactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.xtremelabs.utilities.Logger;

/**
 * Keeps the app's live audio from blaring out of the speaker: while the activity it was made for
 * lives, audio about to switch from headphones to the speaker stops the live audio. Made by the
 * screens that offer live audio; the receiver goes with the activity.
 */
public class AudioConflictManager {

    private final Activity activity;

    private final BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("Audio becoming noisy, stopping live audio");
            CommonApplication.getApp().getAudioControl().stopAudio(activity);
        }
    };

    public AudioConflictManager(Activity activity) {
        this.activity = activity;
        activity.registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        if (activity instanceof CommonActivity) {
            ((CommonActivity) activity).addOnDestroyListener(new Runnable() {
                @Override
                public void run() {
                    AudioConflictManager.this.activity.unregisterReceiver(becomingNoisyReceiver);
                }
            });
        }
    }
}
