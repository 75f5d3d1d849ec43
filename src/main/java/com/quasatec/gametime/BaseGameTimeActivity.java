package com.quasatec.gametime;

import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the phone's content screens. The drawer, action bar and banner ads come from
 * BaseNavigationDrawerActivity; this adds one refresh timer that runs getTimerTask, and the build
 * version shown by settings and feedback.
 */
public class BaseGameTimeActivity extends BaseNavigationDrawerActivity {

    private static final String DEFAULT_VERSION = "2.2.51";

    private Timer timer;

    /**
     * Replaces any running timer, so a second call never leaves two timers ticking. The first run
     * comes one period after the call; callers load at once themselves.
     */
    protected void startTimer(final long periodInMilliseconds) {
        stopTimer();
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(), periodInMilliseconds, periodInMilliseconds);
    }

    /**
     * Nulling the field makes this safe to call twice, and from inside the timer's own task.
     */
    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Screens that start the timer override this with their refresh. It runs on the timer's
     * thread, not the UI thread.
     */
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
            }
        };
    }

    public String getBuildVersion() {
        return LibraryUtilities.getBuildVersion(DEFAULT_VERSION);
    }
}
