package com.quasatec.gametime.freepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midavel.summerleague.R;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The free preview screen that comes before a free preview's video, with the free preview off in
 * the ad config.
 */
@RunWith(RobolectricTestRunner.class)
public class FreePreviewScreenTest {

    @Test
    public void withTheFreePreviewOffItGoesStraightOnToItsNextScreen() throws Exception {
        Activity home = Screens.start();
        // As the League Pass video loader opens it before a video.
        Intent video = new Intent(home, VideoPlayerActivity.class).putExtra("url", "https://cdn.media.example/video/sl/game.m3u8");
        final Activity preview = Screens.open(new Intent(home, FreePreviewScreen.class).putExtra("next_intent", video));

        Screens.waitFor(() -> preview.isFinishing());

        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_preview", false));
        assertNull(preview.findViewById(R.id.buy_button));
    }
}
