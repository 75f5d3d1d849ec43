package com.quasatec.gametimelibrary.playoffs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.Calendar;
import java.util.Locale;

/**
 * A clock in the given container that counts down, once a second, to the master config's
 * countdown zero date, as "DD:HH:MM:SS". At zero it stops and tells the listener.
 */
public class PlayoffsCountdownClockFormatter {

    private static final long ONE_SECOND = 1000;

    private Activity activity;
    private final RelativeLayout container;
    private final boolean opensCountdownScreen;
    private IPlayoffCountdownExpiryNotification expiryListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView clock;
    private Calendar zeroDate;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = zeroDate.getTimeInMillis() - System.currentTimeMillis();
            if (remaining <= 0) {
                clock.setText(format(0));
                if (expiryListener != null) {
                    expiryListener.clockExpired();
                }
            } else {
                clock.setText(format(remaining));
                handler.postDelayed(this, ONE_SECOND);
            }
        }
    };

    /**
     * @param opensCountdownScreen whether a tap on the clock opens the playoffs countdown screen
     *                             (as on the dashboards)
     */
    public PlayoffsCountdownClockFormatter(Activity activity, RelativeLayout container, boolean opensCountdownScreen,
                                           IPlayoffCountdownExpiryNotification expiryListener) {
        this.activity = activity;
        this.container = container;
        this.opensCountdownScreen = opensCountdownScreen;
        this.expiryListener = expiryListener;
    }

    public void setupAndStartCountdownClock() {
        zeroDate = CalendarUtilities.getCalendarWithFormat(MasterConfig.getInstance().getCountdownClockZeroDate(),
                CalendarUtilities.DATE_FORMAT_FROM_CONFIGS);
        if (zeroDate == null || activity == null) {
            return;
        }
        if (clock == null) {
            clock = new TextView(activity);
            clock.setGravity(Gravity.CENTER);
            clock.setTextSize(28);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            container.addView(clock, params);
            if (opensCountdownScreen) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            activity.startActivity(new Intent(activity,
                                    CommonApplication.getApp().getSettings().getPlayoffsCountdownActivityClass()));
                        }
                    }
                });
            }
        }
        handler.removeCallbacks(tick);
        tick.run();
    }

    /**
     * E.g. 1 day, 2 hours, 3 minutes and 4 seconds give "01:02:03:04".
     */
    static String format(long millis) {
        long seconds = millis / ONE_SECOND;
        return String.format(Locale.US, "%02d:%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24,
                seconds / 60 % 60, seconds % 60);
    }

    public void onDestroy() {
        handler.removeCallbacks(tick);
        activity = null;
        expiryListener = null;
    }
}
