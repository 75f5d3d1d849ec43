/*
 * Lists every league team with a checkbox for its draft alerts. Each row's checked state is read
 * from the stored subscriptions when the list is built. A click registers or unregisters that
 * team's DRAFT_TEAM notification, depending on the row's state after the base handler runs, and
 * records the change as an interaction event. Each resume records a page view.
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
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.ArrayList;

public class DraftTeamNotificationsSubScreen extends BaseListNotificationsScreen {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class creates
        // the screen.
        shouldAddFooter = false;
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.team_draft_notifications_full).toUpperCase());
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
    }

    @Override
    protected void generateDataForList() {
        list = new ArrayList<NotificationItem>();

        // One row per abbreviation, in the order getLeagueTeamAbbrs returns them. Each row stores
        // the team key so the click handler needs no second lookup.
        for (String teamAbr : LibraryUtilities.getLeagueTeamAbbrs()) {
            TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamAbr);

            String teamId = teamInfo.getKey();
            String teamName = teamInfo.getName();

            boolean teamDraftSubscribed = PushNotificationSubscriber.isSubscribedToTeamDraftEvent(
                    getApplicationContext(), "", teamId, PushNotificationSubscriber.NotificationType.DRAFT_TEAM
            );

            list.add(new NotificationItem(teamName, teamDraftSubscribed, teamId));
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        super.onItemClick(parent, view, position, id);
        // The row's checked state after the base handler decides between register and unregister.
        // The row label doubles as the team name for analytics.
        NotificationItem item = adapter.getItem(position);
        Context context = getApplicationContext();
        String teamId = item.getTeamID();
        String teamName = item.getLabel();
        if (item.isChecked()) {
            PushNotificationSubscriber.registerNotificationForTeamDraft(context, "", teamId,
                    PushNotificationSubscriber.NotificationType.DRAFT_TEAM);
            sendInteractionAnalytics(teamName, " on");
        } else {
            PushNotificationSubscriber.unregisterNotificationForTeamDraft(context, "", teamId,
                    PushNotificationSubscriber.NotificationType.DRAFT_TEAM);
            sendInteractionAnalytics(teamName, " off");
        }
    }

    /**
     * The team name sits inside the action text as well as in its own eVar. For example, " on"
     * yields "settings:draft notifications:" followed by the team name and " on".
     */
    private void sendInteractionAnalytics(String teamName, String click) {
        InteractionAnalytics.setAnalytics("Draft Notifications: Teams",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "Portrait", "false",
                "settings:draft notifications:" + teamName + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Draft Notifications: Teams",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", "settings",
                "settings|notifications|draft notifications", "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

}
