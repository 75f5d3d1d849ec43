package com.quasatec.gametimebig.freepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tablet's free preview sheet, which the league-pass video loader puts before a free
 * preview's video, with the free preview off in the ad config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class FreePreviewScreenTabletTest {

    @Test
    public void withTheFreePreviewOffItGoesStraightOnWithoutASaleAndTheUserStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent video = new Intent(app, VideoPlayerActivity.class).putExtra("url", "https://cdn.media.example/video/sl/game.m3u8");
        final Activity preview = Screens.open(new Intent(app, FreePreviewScreenTablet.class).putExtra("next_intent", video));

        Screens.waitFor(() -> preview.isFinishing());

        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_preview", false));
        assertNull(preview.findViewById(R.id.buy_button));
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
    }
}
