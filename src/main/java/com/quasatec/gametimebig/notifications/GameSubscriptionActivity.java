/*
 * Hosts the game notification screen. onCreate hands the launching intent to a
 * BaseGameSubscriptionFormatter. Each resume re-checks push registration and logs the registered
 * categories. onDestroy releases the formatter.
 */
package com.quasatec.gametimebig.notifications;

import android.os.Bundle;

import com.quasatec.gametimebig.BaseConnectionTabletActivity;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.push.BaseGameSubscriptionFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.xtremelabs.utilities.Logger;

public class GameSubscriptionActivity extends BaseConnectionTabletActivity {

    private BaseGameSubscriptionFormatter gameSubscriptionFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The formatter gets the launching intent, so the game this screen concerns comes from
        // that intent's extras.
        gameSubscriptionFormatter = new BaseGameSubscriptionFormatter(this, getIntent());

        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so registration is re-checked whenever the
        // user comes back to this screen.
        PushNotificationSubscriber.ensurePushIOManagerRegistration(this);

        Logger.d("PUSHIO GameSub List of RegisteredNotifications=%s",
                PushNotificationSubscriber.getAllRegisteredCategories(this));
    }

    private void initActionBar() {
        setActionBarTitle("Game Notifications".toUpperCase());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The formatter is torn down after the base class's onDestroy and the field is then
        // cleared, so nothing may use it past this point.
        gameSubscriptionFormatter.onDestroy();
        gameSubscriptionFormatter = null;
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Game Notification Page",
                OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                "Game Notifications", "game notifications", "game details|notifications",
                OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":notifications");
        PageViewAnalytics.sendAnalytics();
    }
}
