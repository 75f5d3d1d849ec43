package com.quasatec.gametimelibrary.playoffs;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The playoffs bracket from the stand-in's bracket feed, and the countdown clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayoffsFormattersTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bracketShowsEverySeriesInBracketOrder() throws Exception {
        final FrameLayout bracketScreen = new FrameLayout(activity);
        bracketScreen.setId(R.id.playoffs_bracket_screen_include);
        activity.setContentView(bracketScreen);
        PlayoffsBracketFormatter formatter = new PlayoffsBracketFormatter(activity);

        formatter.onResume();
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bracketScreen.getChildCount() > 0;
            }
        });
        formatter.onPause();

        LinearLayout rows = (LinearLayout) ((ScrollView) bracketScreen.getChildAt(0)).getChildAt(0);
        assertEquals(5, rows.getChildCount());
        assertEquals("(4) MIA vs (5) DLS   Heat Win 1-0", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("(1) LAL vs (3) BOS   Series tied 0-0", ((TextView) rows.getChildAt(4)).getText().toString());
        formatter.onDestroy();
    }

    @Test
    public void countdownPastItsZeroDateShowsZeroAndExpiresAtOnce() {
        RelativeLayout container = new RelativeLayout(activity);
        final boolean[] expired = new boolean[1];
        PlayoffsCountdownClockFormatter clock = new PlayoffsCountdownClockFormatter(activity, container, false,
                new IPlayoffCountdownExpiryNotification() {
                    @Override
                    public void clockExpired() {
                        expired[0] = true;
                    }
                });

        // The stand-in's zero date is in 2015.
        clock.setupAndStartCountdownClock();

        assertTrue(expired[0]);
        assertEquals("00:00:00:00", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("01:02:03:04", PlayoffsCountdownClockFormatter.format(((24 + 2) * 3600 + 3 * 60 + 4) * 1000L));
        clock.onDestroy();
    }
}
