package com.quasatec.gametime.pushio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.midavel.summerleague.R;
import com.quasatec.gametime.UpgradeScreen;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push from the push service becomes a status-bar notification that opens the screen of its
 * deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushBecomesANotificationWhoseTapOpensItsScreen() throws Exception {
        Activity home = Screens.start();
        Intent push = new Intent(home.getPackageName() + ".PUSHIOPUSH");
        push.putExtra("alert", "Summer League Live: every game of the final");
        push.putExtra("dl", "buy/slm");
        home.sendOrderedBroadcast(push, null);
        Screens.idle(100);

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Summer League Live: every game of the final", notification.tickerText.toString());

        int bindings = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        Activity opened = Screens.open(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(opened instanceof UpgradeScreen);
        // The push asked to buy: the store's billing was bound, let go and left the user unpaid.
        assertEquals(bindings + 1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertTrue(opened.findViewById(R.id.buy_button_lp).isEnabled());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
    }
}
