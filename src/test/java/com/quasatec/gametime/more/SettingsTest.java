package com.quasatec.gametime.more;

import static com.quasatec.gametime.more.SettingsSteps.assertPage;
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
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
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

        Activity scores = Screens.drawer(settings, DrawerNavigationType.SCHEDULE);
        Screens.waitForText(scores, "Kings");
        List<String> tiles = Screens.texts(scores.getWindow().getDecorView());
        // Sacramento 74 at Select 80, final; Boston at the Lakers, 9:00 PM ET.
        assertFalse(tiles.contains("74") || tiles.contains("80"));
        assertTrue(tiles.contains("-"));
        assertFalse(tiles.contains("9:00PM ET"));

        SettingsScreen again = (SettingsScreen) Screens.drawer(scores, DrawerNavigationType.SETTINGS);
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

        // The same pages from the rows' labels, at the league's addresses.
        assertRowOpens(settings, "FAQ", "https://www.league.example/faq.html", "FAQ");
        assertRowOpens(settings, "Terms and Conditions", "https://www.league.example/terms.html", "TERMS AND CONDITIONS");
        assertRowOpens(settings, "About Summer League", "https://www.league.example/about.html", "SUMMER LEAGUE");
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

    /** The row opens the web view, which loads the page (the about page with the version) under its title. */
    private static void assertRowOpens(Activity settings, String row, String url, String title) throws Exception {
        Screens.tap(settings.getWindow().getDecorView(), row);
        Activity page = Screens.next(settings);
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
        assertTrue(Screens.texts(page.getWindow().getDecorView()).toString(),
                Screens.texts(page.getWindow().getDecorView()).contains(title));
    }
}
