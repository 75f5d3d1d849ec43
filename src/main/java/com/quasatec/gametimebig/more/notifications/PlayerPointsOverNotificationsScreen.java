/*
 * Lets the user switch push alerts on or off for a team or player reaching 30, 40 or 50 points.
 * onCreate takes the id from the launching intent, generateDataForList builds three rows whose
 * checked state comes from PushNotificationSubscriber for that id, and onItemClick maps a tapped
 * row position back to its threshold to register or unregister that interest. Each toggle and the
 * page view are reported to analytics, with the team name attached only when the intent carried
 * one. Row positions 0 to 2 must stay in the same order as the list entries.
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
 * Handles the screen presented when the user selects Points.
 */
public class PlayerPointsOverNotificationsScreen extends BaseListNotificationsScreen {

    /**
     * Subscription key for all three thresholds, taken from either the team or the player extra.
     */
    private String itemId;
    /**
     * Optional team name used only as an analytics variable; null when the intent has no
     * "teamNameKey" extra.
     */
    private String teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // If the intent carries both extras, the team key wins and the player id is ignored.
        if(bundle.containsKey("teamKey"))
        {
            itemId = bundle.getString("teamKey");
        }
        else if(bundle.containsKey("player_id"))
        {
            itemId = bundle.getString("player_id");
        }
        else {
            // Without either id there is nothing to subscribe to, so the screen refuses to start.
            throw new IllegalStateException("A TeamInfo object or player ID must be passed in.");
        }

        teamName = getIntent().getStringExtra("teamNameKey");
        // The id is assigned before the base setup runs, so generateDataForList has its key if
        // anything calls it during super.onCreate.
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.points).toUpperCase());
    }

    @Override
    protected void generateDataForList() {
        Context applicationContext = this.getApplicationContext();
        // The list is replaced, not appended to, so calling this again yields exactly three rows.
        // Their order (30, 40, 50) is what onItemClick's positions 0, 1 and 2 refer to.
        list = new ArrayList<>();
        // Each row starts checked only if a subscription for this id and threshold is already
        // tracked, so the screen reflects the stored state on open.
        list.add(new NotificationItem(getString(R.string._30_pts),
                PushNotificationSubscriber.isNotificationTracked(applicationContext,
                        itemId,
                        PushNotificationSubscriber.NotificationType.TRACKER_PTS30)));
        list.add(new NotificationItem(getString(R.string._40_pts),
                        PushNotificationSubscriber.isNotificationTracked(applicationContext,
                                itemId,
                                PushNotificationSubscriber.NotificationType.TRACKER_PTS40)));
        list.add(new NotificationItem(getString(R.string._50_pts),
                PushNotificationSubscriber.isNotificationTracked(applicationContext,
                        itemId,
                        PushNotificationSubscriber.NotificationType.TRACKER_PTS50)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base handler runs first; isChecked is read after it, so the register or unregister
        // choice follows whatever state the item holds once the base class is done.
        super.onItemClick(parent, view, position, id);
        NotificationItem item = adapter.getItem(position);
        final Context applicationContext = this.getApplicationContext();
        // Positions outside 0 to 2 match no case and change nothing.
        switch (position){
            case 0:
                if (item.isChecked()) {
                    // Checked means subscribe; for example, ticking the first row registers
                    // TRACKER_PTS30 for itemId and reports "30 pts on".
                    PushNotificationSubscriber.registerValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30);
                    sendInteractionAnalytics("30 pts on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30);
                    sendInteractionAnalytics("30 pts off");
                }
                break;
            case 1:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40);
                    sendInteractionAnalytics("40 pts on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40);
                    sendInteractionAnalytics("40 pts off");
                }
                break;
            case 2:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50);
                    sendInteractionAnalytics("50 pts on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(applicationContext, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50);
                    sendInteractionAnalytics("50 pts off");
                }
                break;

        }
    }

    /**
     * Builds one interaction event per toggle; a click of "40 pts off" is sent as
     * "settings:advanced notifications:points:40 pts off".
     */
    private void sendInteractionAnalytics(String click){
        InteractionAnalytics.setAnalytics("Advanced Notifications: Points",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                OmnitureTrackingHelper.getOrientation(this),//orientation
                "false",
                "settings:advanced notifications:points:"+click);
        // The team eVar is set only when a team name was passed, so player screens launched
        // without one omit it.
        if(teamName != null) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Reports the screen view under the same page name used for the toggle events, so both can
        // be grouped together.
        PageViewAnalytics.setAnalytics("Advanced Notifications: Points",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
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
