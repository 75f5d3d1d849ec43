/*
 * Lets the user subscribe to or drop push alerts for a team or player reaching 10, 15 or 20
 * rebounds. The id read in onCreate keys every lookup and change: generateDataForList asks
 * PushNotificationSubscriber which thresholds are already tracked to set each row's check mark,
 * and onItemClick turns the tapped row's position into the matching rebound threshold and
 * registers or unregisters it. Every toggle sends an interaction event and opening the screen
 * sends a page view, both tagged with the team name when one was supplied.
 */
package com.quasatec.gametimebig.more.notifications;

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

/**
 * Handles the screen presented when the user selects Rebounds.
 */
public class PlayerReboundsOverNotificationsScreen extends BaseListNotificationsScreen {

    /**
     * Key under which every rebound subscription is stored and checked; filled from the team extra
     * if present, otherwise the player extra.
     */
    private String itemId = null;
    /**
     * Null unless the intent has "teamNameKey"; only consulted when sending analytics.
     */
    private String teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // The team extra takes precedence when both ids are present.
        if(bundle.containsKey("teamKey"))
        {
            itemId = bundle.getString("teamKey");
        }
        else if(bundle.containsKey("player_id"))
        {
            itemId = bundle.getString("player_id");
        }
        else {
            // Fails fast when neither id arrives, since no subscription could be looked up.
            throw new IllegalStateException("A TeamInfo object or player ID must be passed in.");
        }

        teamName = getIntent().getStringExtra("teamNameKey");

        // itemId and teamName are set first so they are available to any list building that
        // happens during the base class setup.
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.rebounds).toUpperCase());

    }

    @Override
    protected void generateDataForList() {
        Context applicationContext = this.getApplicationContext();
        // A fresh list of exactly three rows in the order 10, 15, 20; onItemClick relies on that
        // order through positions 0, 1 and 2.
        list = new ArrayList<>();
        // The initial check mark mirrors whether TRACKER_RBS10 is already tracked for this id.
        list.add(new NotificationItem(getString(R.string._10_rbs),
                PushNotificationSubscriber.isNotificationTracked(applicationContext,
                        itemId,
                        PushNotificationSubscriber.NotificationType.TRACKER_RBS10)));
        list.add(new NotificationItem(getString(R.string._15_rbs),
                PushNotificationSubscriber.isNotificationTracked(applicationContext,
                        itemId,
                        PushNotificationSubscriber.NotificationType.TRACKER_RBS15)));
        list.add(new NotificationItem(getString(R.string._20_rbs),
                PushNotificationSubscriber.isNotificationTracked(applicationContext,
                        itemId,
                        PushNotificationSubscriber.NotificationType.TRACKER_RBS20)));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base class handles the click before the item is read, so isChecked reflects the
        // state after that handling.
        super.onItemClick(parent, view, position, id);
        NotificationItem item = adapter.getItem(position);
        final Context applicationContext = this.getApplicationContext();
        // Only positions 0 to 2 are handled; any other position falls through without effect.
        switch (position){
            case 0:
                if (item.isChecked()) {
                    // Checked registers the threshold; for example position 2 checked registers
                    // TRACKER_RBS20 and reports "20 rbs on".
                    PushNotificationSubscriber.registerValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_RBS10);
                    sendInteractionAnalytics("10 rbs on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_RBS10);
                    sendInteractionAnalytics("10 rbs off");
                }
                break;
            case 1:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_RBS15);
                    sendInteractionAnalytics("15 rbs on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_RBS15);
                    sendInteractionAnalytics("15 rbs off");
                }
                break;
            case 2:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_RBS20);
                    sendInteractionAnalytics("20 rbs on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_RBS20);
                    sendInteractionAnalytics("20 rbs off");
                }
                break;
        }
    }

    /**
     * The click label is appended to a fixed prefix, so "15 rbs on" becomes "settings:advanced
     * notifications:rebounds:15 rbs on".
     */
    private void sendInteractionAnalytics(String click){
        InteractionAnalytics.setAnalytics("Advanced Notifications: Rebounds",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                OmnitureTrackingHelper.getOrientation(this),//orientation
                "false",
                "settings:advanced notifications:rebounds:"+click);

        // Skips the team variable when no team name came in, rather than sending a null.
        if(teamName != null) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Page view uses the same page name as the interaction events on this screen.
        PageViewAnalytics.setAnalytics("Advanced Notifications: Rebounds",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications",
                "settings",//section
                "settings|advanced notifications", //hierarchy
                OmnitureTrackingHelper.getOrientation(this),//orientation
                "false");

        if(teamName != null) {
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }
}
