package com.quasatec.gametimebig;

import android.app.Activity;

/**
 * The live game audio screen on a tablet: the phone screen, plus the stop call the tablet video
 * player makes with itself as argument.
 */
public class AudioScreen extends com.quasatec.gametime.AudioScreen {

    /**
     * Stops any game audio before video plays from the given screen.
     */
    public static void stopAudio(Activity activity) {
        stopAudio();
    }
}
