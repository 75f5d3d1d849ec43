package com.quasatec.gametimebig;

import static com.quasatec.gametime.more.SettingsSteps.assertPage;
import static com.quasatec.gametime.more.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.midavel.summerleague.R;
import com.quasatec.gametime.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.more.TestWebViewActivity;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tablet settings from the drawer: its pages, the hide-scores switch and the feedback mails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class SettingsActivityTest {

    @Test
    public void rowsOpenTheirPagesAndScreens() throws Exception {
        Activity settings = Screens.drawer(Screens.start(), DrawerNavigationType.SETTINGS);
        MasterConfig config = MasterConfig.getInstance();

        assertPage(tap(settings, R.id.about_game), config.getAboutGameTimeUrl() + "?ver=" + SettingsActivity.getBuildVersion(),
                "ABOUT NBA SUMMER LEAGUE");
        assertPage(tap(settings, R.id.blackout), config.getBlackoutInfoUrl(), "BLACKOUTS");
        assertPage(tap(settings, R.id.faq), config.getFaqUrl(), "FAQ");
        assertTrue(tap(settings, R.id.twitter_authentication) instanceof TwitterAuthenticationScreen);
        assertTrue(tap(settings, R.id.lp_login) instanceof LeaguePassSettingsScreen);
        assertTrue(tap(settings, R.id.test_web_view) instanceof TestWebViewActivity);
    }

    @Test
    public void feedbackMailsSupportWithTheTabletSubjects() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.feedback_league_pass).performClick();
        assertEquals("NBA Summer League Tablet Summer League Live", mail(settings).getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.feedback_compliment).performClick();
        Intent mail = mail(settings);
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("NBA Summer League Tablet Compliment", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[Version: "));
    }

    @Test
    public void hideScoresSwitchesAndReadsBack() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.hide_scores_text).performClick();
        assertTrue(SharedPreferencesManager.getHideScoresFlag());
        assertEquals("Scores are now hidden for games.", ShadowToast.getTextOfLatestToast());

        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.hide_scores_checkbox)).isChecked());
        again.findViewById(R.id.hide_scores_text).performClick();
        assertFalse(SharedPreferencesManager.getHideScoresFlag());
        assertFalse(((CheckBox) again.findViewById(R.id.hide_scores_checkbox)).isChecked());
    }

    @Test
    public void notificationSettingsNeedGooglePlayServices() {
        // This host has none, as a device without them.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.settings).getVisibility());
    }

    private static Intent mail(Activity settings) {
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail;
    }
}
