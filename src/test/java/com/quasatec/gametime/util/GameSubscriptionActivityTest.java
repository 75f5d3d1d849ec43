package com.quasatec.gametime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametime.scoresscreen.Schedule;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GameSubscriptionActivityTest {
    private static final String SCHEDULED_GAME = "1421400016";
    private static final String LIVE_GAME = "1421400015";

    @Test
    public void tickingTheGameFromItsTileSubscribesAndMarksTheTile() throws Exception {
        ScoresScreen scores = Schedule.open();
        assertEquals(R.drawable.alert_upcoming, alertIcon(scores));

        Activity notifications = Screens.next(click(scores, Schedule.tiles(scores).getChildAt(Schedule.SCHEDULED_GAME)
                .findViewById(R.id.game_tile_notification_button)));
        assertTrue(Screens.texts(notifications.findViewById(R.id.teams_subscription)).contains("Celtics @ Lakers"));
        notifications.findViewById(R.id.teams_subscription).performClick();
        assertTrue(PushNotificationSubscriber.isSubscribedToGame(notifications, "Game", SCHEDULED_GAME));
        waitForAlertIcon(scores, R.drawable.alert_final);

        notifications.findViewById(R.id.teams_subscription).performClick();
        assertFalse(PushNotificationSubscriber.isSubscribedToGame(notifications, "Game", SCHEDULED_GAME));
        waitForAlertIcon(scores, R.drawable.alert_upcoming);
    }

    @Test
    public void eachAlertNeedsTheGameTickedAndIsKeptOnItsOwn() throws Exception {
        GameDetailsScreen game = Schedule.openGame(Schedule.open(), Schedule.LIVE_GAME);
        View alert = game.findViewById(R.id.game_details_notification);
        Activity notifications = Screens.next(click(game, alert));

        notifications.findViewById(R.id.halftime).performClick();
        assertEquals("Notifications must be checked", ShadowToast.getTextOfLatestToast());
        assertFalse(box(notifications, R.id.halftime_checkbox));
        assertFalse(PushNotificationSubscriber.isSubscribedToGame(notifications, "Game", LIVE_GAME));

        notifications.findViewById(R.id.teams_subscription).performClick();
        notifications.findViewById(R.id.halftime).performClick();
        assertFalse(subscribed(notifications, NotificationType.CATEGORY_SUFFIX_HALFTIME));
        assertTrue(subscribed(notifications, NotificationType.CATEGORY_SUFFIX_GAME_END));

        Activity again = Screens.next(click(game, alert));
        assertTrue(box(again, R.id.teams_checkbox));
        assertFalse(box(again, R.id.halftime_checkbox));
        assertTrue(box(again, R.id.game_end_checkbox));
    }

    private static Activity click(Activity activity, View button) {
        button.performClick();
        return activity;
    }

    private static boolean subscribed(Activity activity, NotificationType type) {
        return PushNotificationSubscriber.isSubscribedToEvent(activity, "Game", LIVE_GAME, type);
    }

    private static boolean box(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static int alertIcon(ScoresScreen scores) {
        ImageView alert = (ImageView) Schedule.tiles(scores).getChildAt(Schedule.SCHEDULED_GAME)
                .findViewById(R.id.game_tile_notification_button);
        return shadowOf(alert.getDrawable()).getCreatedFromResId();
    }

    /**
     * The schedule redraws its tiles as the day's feed refreshes.
     */
    private static void waitForAlertIcon(final ScoresScreen scores, final int icon) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alertIcon(scores) == icon;
            }
        });
    }
}
