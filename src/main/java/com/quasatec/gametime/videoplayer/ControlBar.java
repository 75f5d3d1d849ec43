package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

/**
 * A control bar view that fades in and out when its visibility is changed.
 */
class ControlBar {

    private View controlBar;
    private boolean visible; // True if the View is visible, false otherwise - used to track fade animations
    private Activity activity;

    public ControlBar(View controlBar, Activity activity) {
        this.controlBar = controlBar;
        this.activity = activity;
    }

    public void toggle() {
        setVisible(!visible);
    }

    public void setVisible(boolean toggle) {
        // The old value of visible is passed before it is overwritten, so animateFade sees both
        // the previous and the requested state.
        LibraryUtilities.animateFade(activity, controlBar, visible, toggle, R.anim.fade_in, R.anim.fade_out);
        visible = toggle;
    }

    /**
     * Reports the last requested state, which may differ from what is on screen while a fade runs.
     */
    public boolean isVisible() {
        return visible;
    }

    public View getControlBarView() {
        return controlBar;
    }
}
