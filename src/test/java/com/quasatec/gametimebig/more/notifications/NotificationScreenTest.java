package com.quasatec.gametimebig.more.notifications;

import static com.quasatec.gametime.more.SettingsSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.ShadowGooglePlayServicesUtil;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Notification settings on a tablet with Google Play services: what the screens set, they show
 * again when opened anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge", shadows = ShadowGooglePlayServicesUtil.class)
public class NotificationScreenTest {

    @Test
    public void teamAndOfferAlertsSetThroughTheHubReadBack() throws Exception {
        Activity settings = Screens.drawer(Screens.start(), DrawerNavigationType.SETTINGS);
        settings.findViewById(R.id.settings).performClick();
        final Activity hub = Screens.next(settings);
        // The offers come with the ad config.
        Screens.waitFor(() -> hub.findViewById(R.id.offers_and_promotions_button).getVisibility() == View.VISIBLE);

        hub.findViewById(R.id.advanced_team_button).performClick();
        Activity teams = Screens.next(hub);
        Activity celtics = team(teams);
        Screens.tap(list(celtics), "Notifications");
        Screens.tap(list(celtics), "Game Starts");
        Screens.tap(list(celtics), "Any Player Points Over");
        Screens.tap(list(Screens.next(celtics)), "30 Points");

        ListView again = list(team(teams));
        assertTrue(row(again, "Game Starts").isChecked());
        assertFalse(row(again, "Quarter Ends").isChecked());
        assertEquals("30", row(again, "Any Player Points Over").getSublabel());
        hub.findViewById(R.id.edit_delete_button).performClick();
        assertTrue(Screens.texts(Screens.next(hub).getWindow().getDecorView()).contains("Boston Celtics"));

        hub.findViewById(R.id.offers_and_promotions_button).performClick();
        Screens.tap(list(Screens.next(hub)), "Summer League Offers");
        hub.findViewById(R.id.offers_and_promotions_button).performClick();
        assertTrue(row(list(Screens.next(hub)), "Summer League Offers").isChecked());
    }

    @Test
    public void switchingATeamOffDropsEveryAlertOfIt() {
        Context context = RuntimeEnvironment.getApplication();
        PushNotificationSubscriber.registerNotification(context, "", "BOS", NotificationType.CATEGORY_SUFFIX_GAME_END);
        PushNotificationSubscriber.registerValueForInterest(context, "BOS", NotificationType.TRACKER_PTS40);
        Activity celtics = Robolectric.buildActivity(AdvancedTeamNotificationScreen.class,
                new Intent().putExtra(AdvancedTeamNotificationScreen.TEAM_KEY, "BOS")).setup().get();
        assertTrue(row(list(celtics), "Game Ends").isChecked());

        Screens.tap(list(celtics), "Notifications");

        assertEquals(1, list(celtics).getAdapter().getCount());
        assertFalse(PushNotificationSubscriber.isSubscribedToEvent(context, "", "BOS", NotificationType.CATEGORY_SUFFIX_GAME_END));
        assertFalse(PushNotificationSubscriber.isNotificationTracked(context, "BOS", NotificationType.TRACKER_PTS40));
    }

    private static Activity team(Activity teams) throws Exception {
        Screens.tap(teams.findViewById(R.id.team_list), "Boston Celtics");
        return Screens.next(teams);
    }

    private static ListView list(Activity screen) {
        // Lays the rows out anew, as after a change they are before the next frame.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.notifications_listview);
        Screens.texts(list);
        return list;
    }
}
