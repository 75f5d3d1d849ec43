package com.quasatec.gametime.more;

import static com.quasatec.gametime.more.SettingsSteps.drawer;
import static com.quasatec.gametime.more.SettingsSteps.openSettings;
import static com.quasatec.gametime.more.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.more.TestWebViewActivity;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The settings reached from the drawer: the two switches, the pages they open and the feedback
 * mail.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void localTimeAndHideScoresStaySwitchedAndChangeTheScoreTiles() throws Exception {
        SettingsScreen settings = openSettings();
        settings.findViewById(R.id.local_time).performClick();
        settings.findViewById(R.id.hide_scores).performClick();
        assertEquals("Scores are now hidden for games.", ShadowToast.getTextOfLatestToast());

        final Activity scores = drawer(settings, "SCHEDULE");
        Screens.waitFor(() -> Screens.texts(scores.getWindow().getDecorView()).contains("Kings"));
        List<String> tiles = Screens.texts(scores.getWindow().getDecorView());
        // Sacramento 74 at Select 80, final; Boston at the Lakers, 9:00 PM ET.
        assertFalse(tiles.contains("74") || tiles.contains("80"));
        assertTrue(tiles.contains("-"));
        assertFalse(tiles.contains("9:00PM ET"));

        SettingsScreen again = (SettingsScreen) drawer(scores, "SETTINGS/INFO");
        assertTrue(((CompoundButton) again.findViewById(R.id.local_time_checkbox)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.hide_scores_checkbox)).isChecked());
    }

    @Test
    public void infoRowsOpenTheirPagesAndRowsHiddenInThisBuildStayHidden() throws Exception {
        SettingsScreen settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.favorite_team).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.scoreview_screenlock_settings).getVisibility());

        MasterConfig config = MasterConfig.getInstance();
        assertPage(tap(settings, R.id.about_app), config.getAboutGameTimeUrl() + "?ver=" + settings.getBuildVersion(),
                "SUMMER LEAGUE");
        assertPage(tap(settings, R.id.faq), config.getFaqUrl(), "FAQ");
        assertPage(tap(settings, R.id.terms_and_conditions), config.getTermsAndConditionsUrl(), "TERMS AND CONDITIONS");
        assertPage(tap(settings, R.id.blackout_information), config.getBlackoutInfoUrl(), "BLACKOUT");
        assertTrue(tap(settings, R.id.test_web_view) instanceof TestWebViewActivity);
    }

    @Test
    public void feedbackOffersItsSubjectsAndMailsTheBuildVersion() throws Exception {
        SettingsScreen settings = openSettings();
        Activity feedback = tap(settings, R.id.feedback);
        assertTrue(Screens.texts(feedback.getWindow().getDecorView()).containsAll(Arrays.asList("Summer League Live",
                "Video / Audio Issue", "Other Technical Issue", "Suggestion", "Compliment", "General Question")));

        feedback.findViewById(R.id.suggestion).performClick();

        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("appsupport@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Summer League Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[Version: " + settings.getBuildVersion() + "]"));
    }

    private static void assertPage(Activity page, String url, String title) {
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(Screens.texts(page.getWindow().getDecorView()).contains(title));
    }
}
