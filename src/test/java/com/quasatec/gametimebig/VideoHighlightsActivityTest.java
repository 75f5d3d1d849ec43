package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tablet's video on demand: the menu of channels beside the videos of the one opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class VideoHighlightsActivityTest {

    @Test
    public void heroMoreVideosOpensTheMenuWhoseChannelsAndVideosOpenTheirScreens() throws Exception {
        Activity home = Screens.start();
        Screens.tap(home.getWindow().getDecorView(), "More Videos");
        final Activity videos = Screens.next(home);
        assertEquals(VideoHighlightsActivity.class, videos.getClass());
        // No list of its own: the menu, with the videos of its first channel.
        Screens.waitForText(videos, "Top 5 Dunks: Day 1");
        assertTrue(Screens.texts(videos.findViewById(R.id.channel_list)).containsAll(
                Arrays.asList("Top Plays", "Game Recaps", "Team Video", "League Video", "Summer League Live")));

        Screens.tap(videos.findViewById(R.id.channel_list), "Team Video");
        final Activity team = Screens.next(videos);
        Screens.waitFor(() -> Screens.texts(team.findViewById(R.id.team_videos)).contains("Celtics Practice Day"));
        assertTrue(Screens.texts(team.findViewById(R.id.channel_list)).containsAll(Arrays.asList("Celtics", "Bulls", "Select")));

        Screens.tap(team.findViewById(R.id.team_videos), "Celtics Practice Day");
        Intent video = shadowOf(team).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://cdn.media.example/video/sl/sl_t_bos_01_400.mp4", video.getStringExtra("url"));
    }

    @Test
    public void aChannelWithoutEntriesGivesItsVideosTheWholeWidthOrSaysItHasNone() throws Exception {
        final Activity videos = Robolectric.buildActivity(VideoHighlightsActivity.class).setup().get();
        Screens.waitFor(() -> Screens.texts(videos.findViewById(R.id.channel_list)).contains("Summer League Live"));

        Screens.tap(videos.findViewById(R.id.channel_list), "Top Plays");
        final Activity topPlays = Screens.next(videos);
        Screens.waitFor(() -> Screens.texts(topPlays.findViewById(R.id.team_videos)).contains("Top 5 Blocks: Day 3"));
        assertEquals(View.GONE, topPlays.findViewById(R.id.channel_list).getVisibility());

        // Its games play through league pass, from their game details.
        Screens.tap(videos.findViewById(R.id.channel_list), "Summer League Live");
        Activity live = Screens.next(videos);
        Screens.idle(500);
        assertEquals(View.GONE, live.findViewById(R.id.channel_list).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.no_feeds_message).getVisibility());
    }
}
