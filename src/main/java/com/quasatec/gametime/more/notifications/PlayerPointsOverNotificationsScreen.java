/*
 * Shows a three-row list of points alerts (30, 40 and 50) for one team or player named by an
 * intent extra, and keeps push subscriptions in step with the rows. generateDataForList builds the
 * rows in a fixed order, and each row's starting checked state comes from
 * PushNotificationSubscriber. onItemClick maps the clicked position back to the same threshold to
 * register or unregister it. The itemId and optional teamName read in onCreate feed every
 * subscription call and both analytics helpers. Those helpers send a page view on each resume and
 * an interaction event on each toggle.
 */
package com.quasatec.gametime.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;

import java.util.ArrayList;

public class PlayerPointsOverNotificationsScreen extends BaseListNotificationsScreen {
    /**
     * Subscription key for every tracker call, taken from "teamKey" if present, otherwise from
     * "player_id".
     */
    private String itemId;
    /**
     * Optional, from "teamNameKey"; when null the analytics calls skip the team-name eVar.
     */
    private String teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // If both extras are present "teamKey" wins; if neither is, creation stops with
        // IllegalStateException.
        if (extras.containsKey("teamKey")) {
            itemId = extras.getString("teamKey");
        } else if (extras.containsKey("player_id")) {
            itemId = extras.getString("player_id");
        } else {
            throw new IllegalStateException("A TeamInfo object or player ID must be passed in.");
        }
        teamName = getIntent().getStringExtra("teamNameKey");
        // Extras are read before the base onCreate runs, so itemId and teamName are already set
        // for anything the base class does during creation.
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.points).toUpperCase());
    }

     @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so one visit can send several page views.
        sendPageViewAnalytics();
    }

    @Override
    protected void generateDataForList() {
        Context context = getApplicationContext();

        // Row order is the contract with onItemClick: position 0 is 30 points, 1 is 40 and 2 is
        // 50. Reordering rows without changing the switch would subscribe the wrong threshold.
        // Each row starts checked only if that threshold is already tracked for itemId.
        list = new ArrayList<>();
        list.add(new NotificationItem(getString(R.string._30_pts),
                PushNotificationSubscriber.isNotificationTracked(context,
                        itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30)));
        list.add(new NotificationItem(getString(R.string._40_pts),
                PushNotificationSubscriber.isNotificationTracked(context,
                        itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40)));
        list.add(new NotificationItem(getString(R.string._50_pts),
                PushNotificationSubscriber.isNotificationTracked(context,
                        itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's checked state is read after the base handler has run, and that state alone
        // decides between register and unregister.
        super.onItemClick(parent, view, position, id);
        NotificationItem item = adapter.getItem(position);
        Context context = getApplicationContext();
        // A position outside 0 to 2 matches no case, so nothing is subscribed or reported.
        switch (position) {
            case 0: {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context,
                            itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30);
                    sendInteractionAnalytics("30 pts on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context,
                            itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30);
                    sendInteractionAnalytics("30 pts off");
                }
                break;
            }
            case 1: {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context,
                            itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40);
                    sendInteractionAnalytics("40 pts on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context,
                            itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40);
                    sendInteractionAnalytics("40 pts off");
                }
                break;
            }
            case 2: {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context,
                            itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50);
                    sendInteractionAnalytics("50 pts on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context,
                            itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50);
                    sendInteractionAnalytics("50 pts off");
                }
                break;
            }
        }
    }

    private void sendInteractionAnalytics(String click) {
        // The click label is appended to the action path, e.g. "40 pts off" gives
        // "settings:advanced notifications:points:40 pts off".
        InteractionAnalytics.setAnalytics("Advanced Notifications: Points",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                "Portrait",
                "false", "settings:advanced notifications:points:" + click);

        if (teamName != null) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
        InteractionAnalytics
                .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        // Sent last so the eVars set just above go out with this event.
        InteractionAnalytics.sendAnalytics();
    }

    private void sendPageViewAnalytics(){
        // Uses the same page name as the interaction events, so both kinds of hit group under
        // "Advanced Notifications: Points".
        PageViewAnalytics.setAnalytics("Advanced Notifications: Points", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "settings",
                "settings|advanced notifications", "Portrait",
                "false");
        if (teamName != null) {
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
        PageViewAnalytics
                .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }
}
