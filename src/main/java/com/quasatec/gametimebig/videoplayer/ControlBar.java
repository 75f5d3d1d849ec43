package com.quasatec.gametimebig.videoplayer;

import android.os.Handler;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

/**
 * The player's control bar. Once faded in it fades out again by itself after a few seconds;
 * forceFadeOut hides it at once.
 */
class ControlBar {

    private static final long FADE_OUT_DELAY_IN_MILLISECONDS = 5000;

    private final View controlBar;
    private final VideoPlayerActivity activity;
    private final Handler handler = new Handler();
    /**
     * The last requested state, which may differ from what is on screen while a fade runs.
     */
    private boolean visible;

    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            forceFadeOut();
        }
    };

    ControlBar(View controlBar, VideoPlayerActivity activity) {
        this.controlBar = controlBar;
        this.activity = activity;
    }

    public boolean isVisible() {
        return visible;
    }

    public View getControlBarView() {
        return controlBar;
    }

    /**
     * Shows the bar, or keeps it shown, and restarts the time until it fades out.
     */
    public void fadeInControlBar() {
        LibraryUtilities.animateFade(activity, controlBar, visible, true, R.anim.fade_in, R.anim.fade_out);
        visible = true;
        handler.removeCallbacks(fadeOut);
        handler.postDelayed(fadeOut, FADE_OUT_DELAY_IN_MILLISECONDS);
    }

    public void forceFadeOut() {
        handler.removeCallbacks(fadeOut);
        LibraryUtilities.animateFade(activity, controlBar, visible, false, R.anim.fade_in, R.anim.fade_out);
        visible = false;
    }

    /**
     * Enables or disables the bar itself; its seek bar keeps the seeking mode SeekBarControl gives
     * it (never for live video).
     */
    public void setEnabled(boolean enabled) {
        controlBar.setEnabled(enabled);
    }
}
