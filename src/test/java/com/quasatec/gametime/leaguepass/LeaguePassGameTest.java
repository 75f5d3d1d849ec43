package com.quasatec.gametime.leaguepass;

import static com.quasatec.gametime.more.SettingsSteps.answerDialog;
import static com.quasatec.gametime.more.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.midavel.summerleague.R;
import com.quasatec.gametime.UpgradeScreen;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Playing a Summer League Live game from the schedule, where the services grant no stream: the
 * stream picker, the checks, and the error or the sign-in they end on.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaguePassGameTest {

    @Test
    public void sessionTheStreamServiceRefusesEndsOnTheErrorAndNeverOnAStream() throws Exception {
        Activity picker = openFeedPicker();
        // A signed-in session, set here by the test, that the stream service does not know.
        Gson gson = new Gson();
        LeaguePassSharedPreferencesManager.setLeaguePassCredentials("fan@mail.example", "secret");
        LeaguePassSharedPreferencesManager.saveLoginAuth(
                gson.fromJson("{\"success\":true,\"tid\":\"test-tid\"}", LeaguePassAuthentication.class),
                gson.fromJson("{\"success\":true,\"authorized\":true,\"authz\":\"test-authz\",\"privileges\":[\"slm\"],"
                        + "\"expiration\":" + (System.currentTimeMillis() + 3600000L) + "}", LeaguePassAuthorization.class),
                gson.fromJson("{\"sg\":\"LAL^LAL^\"}", LeaguePassGeoLocation.class));

        Activity check = tap(picker, com.quasatec.gametimelibrary.R.id.condensed_broadcast);

        assertEquals("Unable to authenticate with Summer League Live.", answerDialog());
        assertTrue(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void withoutASessionItEndsOnTheUpgradeScreenWhoseSignInIsRefused() throws Exception {
        final Activity check = tap(openFeedPicker(), com.quasatec.gametimelibrary.R.id.away_broadcast);
        Screens.waitFor(() -> check.isFinishing());
        UpgradeScreen upgrade = (UpgradeScreen) Screens.next(check);

        final Activity signIn = tap(upgrade, R.id.login_button_lp);
        assertTrue(signIn instanceof LeaguePassSignInActivity);
        Screens.waitFor(() -> signIn.findViewById(R.id.login_button).hasOnClickListeners());
        ((EditText) signIn.findViewById(R.id.login_username)).setText("fan@mail.example");
        ((EditText) signIn.findViewById(R.id.login_password)).setText("secret");
        signIn.findViewById(R.id.login_button).performClick();

        assertEquals("The username and/or password entered is incorrect. Please try again.", answerDialog());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    /**
     * The schedule's first final game with its three archived feeds, and its feed picker.
     */
    private static Activity openFeedPicker() throws Exception {
        final Activity scores = Screens.drawer(Screens.start(), DrawerNavigationType.SCHEDULE);
        final List<View> buttons = new ArrayList<View>();
        Screens.waitFor(() -> !find(scores.getWindow().getDecorView(), buttons).isEmpty());
        buttons.get(0).performClick();
        Activity picker = Screens.next(scores);
        assertTrue(Screens.texts(picker.getWindow().getDecorView()).contains("Condensed Game"));
        return picker;
    }

    private static List<View> find(View view, List<View> buttons) {
        if (view.getId() == R.id.game_tile_league_pass_button && view.isShown() && view.hasOnClickListeners()) {
            buttons.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
        return buttons;
    }
}
