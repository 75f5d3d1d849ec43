package com.quasatec.gametimelibrary.push;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Push subscriptions as the notification settings screens make and read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNotificationSubscriberTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gameSubscriptionReadsBackUntilUnsubscribed() {
        PushNotificationSubscriber.registerNotification(context, "Game", "1421400014",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);

        assertTrue(PushNotificationSubscriber.isSubscribedToEvent(context, "Game", "1421400014",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START));
        assertFalse(PushNotificationSubscriber.isSubscribedToEvent(context, "Game", "1421400014",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME));
        assertTrue(PushNotificationSubscriber.isSubscribedToGame(context, "Game", "1421400014"));
        assertFalse(PushNotificationSubscriber.isSubscribedToGame(context, "Game", "142140001"));

        PushNotificationSubscriber.unregisterAllNotification(context, "Game", "1421400014");

        assertFalse(PushNotificationSubscriber.isSubscribedToEvent(context, "Game", "1421400014",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START));
        assertFalse(PushNotificationSubscriber.isSubscribedToGame(context, "Game", "1421400014"));
    }

    @Test
    public void closeGameAlertKeepsOneValueBesideTheOtherThresholds() {
        PushNotificationSubscriber.registerValueForInterest(context, "LAL", PushNotificationSubscriber.NotificationType.TRACKER_PTS30);
        PushNotificationSubscriber.registerValueForCloseGameInterest(context, "LAL", PushNotificationSubscriber.MinutesAndPoints.close_m2_pts4);
        PushNotificationSubscriber.registerValueForCloseGameInterest(context, "LAL", PushNotificationSubscriber.MinutesAndPoints.close_m5_pts8);

        String closeGame = PushNotificationSubscriber.getValueWithPrefix(
                PushNotificationSubscriber.getTrackedValues(context, "LAL"), "close");
        assertEquals("close_m5_pts8", closeGame);
        assertEquals("5 min 8 pts", PushNotificationSubscriber.convertNameToString(closeGame));
        assertEquals(2, PushNotificationSubscriber.getTrackedValues(context, "LAL").size());
        assertTrue(PushNotificationSubscriber.isNotificationTracked(context, "LAL", PushNotificationSubscriber.NotificationType.TRACKER_PTS30));

        PushNotificationSubscriber.unregisterAllValuesForInterest(context, "LAL");

        assertNull(PushNotificationSubscriber.getTrackedValues(context, "LAL"));
    }
}
