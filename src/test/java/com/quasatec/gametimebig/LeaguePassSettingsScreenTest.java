package com.quasatec.gametimebig;

import static com.quasatec.gametime.more.SettingsSteps.answerDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Summer League Live sign-in on the tablet, against a sign-in service that refuses, and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class LeaguePassSettingsScreenTest {

    @Test
    public void signInFromTheSettingsIsRefusedAndLeavesTheUserSignedOutAndUnpaid() throws Exception {
        Activity settings = Screens.drawer(Screens.start(), DrawerNavigationType.SETTINGS);
        settings.findViewById(R.id.lp_login).performClick();
        Activity signIn = Screens.next(settings);
        ((EditText) signIn.findViewById(R.id.login_username)).setText("fan@mail.example");
        EditText password = (EditText) signIn.findViewById(R.id.login_password);
        password.setText("secret");

        signIn.findViewById(R.id.login_button).performClick();

        assertEquals("The username and/or password entered is incorrect. Please try again.", answerDialog());
        assertEquals("", password.getText().toString());
        assertTrue(signIn.findViewById(R.id.login_button).isEnabled());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassUsername());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
    }

    @Test
    public void signOutForgetsTheAccount() throws Exception {
        // What a granted sign-in saves, set here by the test.
        LeaguePassSharedPreferencesManager.setLeaguePassCredentials("fan@mail.example", "secret");
        SLPurchasedCache.getInstance().setAuthentication(true, false, true);
        Activity account = Robolectric.buildActivity(LeaguePassSettingsScreen.class).setup().get();
        assertEquals("fan@mail.example", ((EditText) account.findViewById(R.id.login_username)).getText().toString());
        Button signOut = (Button) account.findViewById(R.id.login_button);
        assertEquals("Sign Out", signOut.getText().toString());

        signOut.performClick();

        assertEquals("You have successfully logged out of your Summer League Live account on your device.", answerDialog());
        assertTrue(account.isFinishing());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassUsername());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassPassword());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
    }
}
