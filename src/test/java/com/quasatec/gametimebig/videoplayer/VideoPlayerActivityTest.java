package com.quasatec.gametimebig.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.TabletSteps;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tablet's player, through the NexPlayer stand-in's silent ten-minute stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class VideoPlayerActivityTest {

    @Test
    public void aVideoFromTheVideoScreenPlaysAndPauses() throws Exception {
        Activity home = Screens.start();
        Screens.tap(home.getWindow().getDecorView(), "More Videos");
        final Activity videos = Screens.next(home);
        Screens.waitForText(videos, "Top 5 Dunks: Day 1");
        Screens.tap(videos.getWindow().getDecorView(), "Top 5 Dunks: Day 1");
        final VideoPlayerActivity player = (VideoPlayerActivity) Screens.next(videos);

        Screens.waitFor(() -> time(player, R.id.played_time).equals("00:02"));
        assertEquals("10:00", time(player, R.id.total_time));
        player.findViewById(R.id.pause_button).performClick();
        String paused = time(player, R.id.played_time);
        Screens.idle(2000);
        assertEquals(paused, time(player, R.id.played_time));
        player.findViewById(R.id.play_button).performClick();
        Screens.idle(2000);
        assertTrue(time(player, R.id.played_time).compareTo(paused) > 0);
    }

    @Test
    public void theHerosVideoPauses() throws Exception {
        final Activity home = TabletSteps.home();
        final ViewPager hero = (ViewPager) home.findViewById(R.id.hero_pager);
        Screens.waitFor(() -> hero.getAdapter() != null && hero.getAdapter().getCount() > 1);
        TextView title = (TextView) home.findViewById(R.id.hero_title);
        for (int page = 0; page < hero.getAdapter().getCount() && !"Top Plays of Day 1".equals(title.getText().toString()); page++) {
            hero.setCurrentItem(page, false);
            Screens.idle(100);
        }
        home.findViewById(R.id.hero_info_container).performClick();
        final VideoPlayerActivity player = (VideoPlayerActivity) Screens.next(home);

        Screens.waitFor(() -> time(player, R.id.played_time).equals("00:02"));
        player.findViewById(R.id.pause_button).performClick();
        String paused = time(player, R.id.played_time);
        Screens.idle(2000);
        assertEquals(paused, time(player, R.id.played_time));
    }

    private static String time(Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
