package com.quasatec.gametimebig.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.Window;
import android.widget.CheckBox;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.ShadowGooglePlayServicesUtil;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/**
 * Game notifications, opened from the action bar of a game that is still to come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge", shadows = ShadowGooglePlayServicesUtil.class)
public class GameSubscriptionActivityTest {

    @Test
    public void theGameDetailsNotificationItemSubscribesToTheGameAndReadsBack() throws Exception {
        Activity home = Screens.start();
        home.findViewById(R.id.view_summer_league_bracket).performClick();
        final Activity bracket = Screens.next(home);
        // The final, Boston at the Lakers at 9 PM: its box finds the game in that day's scores.
        Screens.waitFor(() -> bracket.findViewById(R.id.box_50).hasOnClickListeners());
        bracket.findViewById(R.id.box_50).performClick();
        DetailsActivity details = (DetailsActivity) Screens.nextOnceStarted(bracket);

        Activity notifications = notificationItem(details);
        assertTrue(Screens.texts(notifications.findViewById(R.id.teams_subscription)).contains("Celtics @ Lakers"));
        notifications.findViewById(R.id.teams_subscription).performClick();
        assertTrue(PushNotificationSubscriber.isSubscribedToGame(notifications, "Game", "1421400016"));

        Activity again = notificationItem(details);
        assertTrue(((CheckBox) again.findViewById(R.id.teams_checkbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.game_start_checkbox)).isChecked());
    }

    private static Activity notificationItem(DetailsActivity details) throws Exception {
        Menu menu = new RoboMenu(details);
        details.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Notification", menu.getItem(0).getTitle());
        details.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        return Screens.open(shadowOf(details).getNextStartedActivity());
    }
}
