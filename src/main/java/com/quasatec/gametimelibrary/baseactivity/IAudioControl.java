package com.quasatec.gametimelibrary.baseactivity;

import android.app.Activity;

/**
 * The app's live audio, which the library stops when something else needs the sound.
 */
public interface IAudioControl {
    void stopAudio(Activity context);
}
