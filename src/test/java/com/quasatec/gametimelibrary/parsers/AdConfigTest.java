package com.quasatec.gametimelibrary.parsers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad config of the feed stand-in, read as the screens read it, and what a tap on an ad unit
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigTest {
    private static final String AD_CONFIG = "stubs/www/www.league.example/mobile/apps/config/settings/app-adconfig-android.json";

    /** Stands for the app's web view screen. */
    public static class WebScreen extends Activity {
    }

    /** Stands for the app's video player. */
    public static class VideoScreen extends Activity {
    }

    private AdConfig adConfig;

    @Before
    public void setUp() throws Exception {
        adConfig = new AdConfigParser().parse(new FileInputStream(AD_CONFIG)).getCachedData();
    }

    @Test
    public void aWebLinkOpensTheWebViewWithItsUrlAndTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        adConfig.getPencil(false).linkClicked(activity, WebScreen.class, VideoScreen.class, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.league.example/tickets", started.getStringExtra("url"));
        assertEquals("Tickets", started.getStringExtra("title"));
    }

    @Test
    public void aVideoLinkOpensThePlayerWithTheVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        adConfig.getCustomHeros()[0].linkClicked(activity, WebScreen.class, VideoScreen.class, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("https://cdn.media.example/video/sl/top_plays_day1.mp4", started.getStringExtra("url"));
        assertEquals("The best dunks and blocks from opening day.", started.getStringExtra("description"));
        assertFalse(started.getBooleanExtra("cc_available", true));
    }

    @Test
    public void anUnitWithoutALinkOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertNull(adConfig.getAlerts().getLinkedClickIntent(activity, WebScreen.class, VideoScreen.class, null));
        adConfig.getAlerts().linkClicked(activity, WebScreen.class, VideoScreen.class, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
