package com.quasatec.gametime.more;

import static com.quasatec.gametime.more.SettingsSteps.answerDialog;
import static com.quasatec.gametime.more.SettingsSteps.openSettings;
import static com.quasatec.gametime.more.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signing in to Summer League Live from the settings, against a sign-in service that refuses, and
 * signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaguePassSettingsTest {

    private static final String REFUSED = "The username and/or password entered is incorrect. Please try again.";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusedSignInShowsTheErrorAndLeavesTheUserUnpaid() throws Exception {
        LeaguePassSettingsScreen signIn = (LeaguePassSettingsScreen) tap(openSettings(), R.id.league_pass);
        EditText password = (EditText) signIn.findViewById(R.id.login_password);
        password.setText("secret");

        // No username: caught before anything is sent, so the password stays.
        signIn.findViewById(R.id.login_button).performClick();
        assertEquals(REFUSED, answerDialog());
        assertEquals("secret", password.getText().toString());

        ((EditText) signIn.findViewById(R.id.login_username)).setText("fan@mail.example");
        signIn.findViewById(R.id.login_button).performClick();

        assertEquals(REFUSED, answerDialog());
        assertEquals("", password.getText().toString());
        assertTrue(signIn.findViewById(R.id.login_button).isEnabled());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassUsername());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassAuthentication());
    }

    @Test
    public void signOutClearsWhatSignInSaved() throws Exception {
        SettingsScreen settings = openSettings();
        // What a granted sign-in saves, set here by the test.
        Gson gson = new Gson();
        LeaguePassSharedPreferencesManager.setLeaguePassCredentials("fan@mail.example", "secret");
        LeaguePassSharedPreferencesManager.saveLoginAuth(
                gson.fromJson("{\"success\":true,\"tid\":\"test-tid\"}", LeaguePassAuthentication.class),
                gson.fromJson("{\"success\":true,\"authorized\":true,\"authz\":\"test-authz\"}", LeaguePassAuthorization.class),
                gson.fromJson("{\"sg\":\"LAL^LAL^\"}", LeaguePassGeoLocation.class));
        SLPurchasedCache.getInstance().setAuthentication(true, false, true);
        PushNotificationSubscriber.setLPSubscription(context, true);

        LeaguePassSettingsScreen account = (LeaguePassSettingsScreen) tap(settings, R.id.league_pass);
        assertEquals("fan@mail.example", ((EditText) account.findViewById(R.id.login_username)).getText().toString());
        Button signOut = (Button) account.findViewById(R.id.login_button);
        assertEquals("Sign Out", signOut.getText().toString());
        signOut.performClick();

        assertEquals("You have successfully logged out of your Summer League Live account on your device.", answerDialog());
        assertTrue(account.isFinishing());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassUsername());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassPassword());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassAuthentication());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassAuthorization());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
        assertFalse(PushNotificationSubscriber.isSubscribedToEvent(context, "NBA", "", NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER));
    }
}
