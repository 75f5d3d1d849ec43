package com.quasatec.gametime.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.summerleague.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The player plays through the NexPlayer stand-in, a silent ten-minute stream that logs its states
 * under "NexPlayer" (3 playing, 4 paused) and its time once a second.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {


    @After
    public void restoreTheStandInsConfig() throws Exception {
        MasterConfig.setMasterConfig(config().toString());
    }

    @Test
    public void aFreeVideoFromTheHeroPlaysPausesResumesSeeksAndOffersItsShare() throws Exception {
        final HomeScreen home = Screens.start();
        final ViewPager hero = (ViewPager) home.findViewById(R.id.hero_pager);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hero.getAdapter() != null && hero.getAdapter().getCount() > 0;
            }
        });
        Screens.idle(100);
        for (int i = 0; i < hero.getChildCount(); i++) {
            if (hero.getChildAt(i).getLeft() == hero.getScrollX()) {
                hero.getChildAt(i).findViewById(R.id.hero_image).performClick();
            }
        }
        final VideoPlayerActivity player = (VideoPlayerActivity) Screens.next(home);
        waitForTime(player, "00:02");
        assertTrue(logged("onBufferingEnd") && logged("state 3"));

        // A touch brings up the controls: no captions for this clip, a share button.
        View area = player.findViewById(R.id.video_click_area);
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(player.findViewById(R.id.control_bar).isShown());
        assertFalse(player.findViewById(R.id.toggle_captions_button).isShown());

        player.findViewById(R.id.pause_button).performClick();
        assertTrue(logged("state 4"));
        String paused = time(player);
        Screens.idle(2000);
        assertEquals(paused, time(player));
        player.findViewById(R.id.play_button).performClick();
        waitForTime(player, nextSecond(paused));

        // A drag to the middle of the bar seeks to the middle of the ten minutes.
        View bar = player.findViewById(R.id.seekBar_BandWidth);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return time(player).startsWith("05:") || time(player).startsWith("04:5");
            }
        });

        // No Facebook app here: the share says so.
        player.findViewById(R.id.fb_share_button).performClick();
        assertEquals("Please install the latest version of Facebook for Android.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAdsOnThePrerollFillsNoSlotAndAStreamWithCaptionsTogglesThem() throws Exception {
        JSONObject config = config();
        config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("features")
                .put("freewheelAdsEnabled", true);
        MasterConfig.setMasterConfig(config.toString());
        HomeScreen home = Screens.start();
        Intent intent = new Intent(home, VideoPlayerActivity.class);
        intent.putExtra("url", "https://cdn.media.example/video/sl/sl_v_001_400.mp4");
        final VideoPlayerActivity player = (VideoPlayerActivity) Screens.open(intent);
        waitForTime(player, "00:02");
        assertTrue(logged("request complete, no slots"));

        player.findViewById(R.id.video_click_area).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        View captions = player.findViewById(R.id.toggle_captions_button);
        assertTrue(captions.isShown());
        captions.performClick();
        assertTrue(captions.isSelected());
        captions.performClick();
        assertFalse(captions.isSelected());
    }

    private static JSONObject config() throws Exception {
        return new JSONObject(LeagueStandIn.config());
    }

    private static String time(VideoPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.played_time)).getText().toString();
    }

    /** "00:07" gives "00:08". */
    private static String nextSecond(String time) {
        int seconds = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) + 1;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static void waitForTime(final VideoPlayerActivity player, final String time) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return time(player).equals(time);
            }
        });
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
