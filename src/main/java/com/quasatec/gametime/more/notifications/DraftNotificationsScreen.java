/*
 * Shows the league-wide draft alert settings as a list: a master switch row, a header, three
 * pick-scope toggles and a row that opens the per-team screen. The rows below the switch sit
 * either in the visible list or in hiddenList, depending on the switch. While the screen is
 * resumed, a timer re-reads the registered team-draft categories and writes them as a sorted
 * sublabel on the team row. This lets choices made on the sub screen appear without rebuilding the
 * list. Outside the draft period the screen sends the user to the home screen instead.
 */
package com.quasatec.gametime.more.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class DraftNotificationsScreen extends BaseListNotificationsScreen {

    /**
     * With the 5000 ms interval, twelve refreshes cover about one minute after each resume.
     */
    private static final int TIMER_REFRESH_COUNT = 12;
    /**
     * Row order from generateDataForList is: switch 0, header 1, all picks 2, first round 3,
     * second round 4, teams 5. This constant must stay in step with that order.
     */
    private static final int ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION = 5;
    /**
     * A team draft category is this six-character prefix followed by a three-character team key,
     * nine characters in all.
     */
    private static final String TEAM_DRAFT_NOTIFICATION_CATEGORY = "Draft_";
    private static final long REFRESH_TEAMS_NOTIFICATION_SUBLABEL_INTERVAL = 5000;
    private int timerCounter = 0;

    private boolean draftMasterSwitch;
    /**
     * Holds the last sublabel written to the adapter, compared against so unchanged text causes no
     * redraw. It starts empty and becomes null once the label is cleared.
     */
    private String currentTeamsForSublabel = "";

    /**
     * Refilled on each sublabel scan, including the one done through doTeamsSubLabelExist while
     * the list is built. The switch-off path passes it on when unregistering.
     */
    private ArrayList<String> registeredTeamKeysForDraft;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.draft_2014).toUpperCase());
        // Runs after the base onCreate, so outside the draft period the screen is built and then
        // at once replaced by the home screen with a toast.
        closeScreenIfPastDraftTime();
    }

    private void closeScreenIfPastDraftTime() {
        if (!CalendarUtilities.isDuringDraft()) {
            Intent intent = new Intent(this, HomeScreen.class);
            startActivity(intent);
            Toast.makeText(this, "Draft Notifications are not available.", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Draft Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "settings", "settings|notifications|draft notifications",
                "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // The label is refreshed right away and then by the timer, since the team choices can
        // change on the sub screen this screen opens.
        updateSelectedTeamsSubLabel();
        startTimer(REFRESH_TEAMS_NOTIFICATION_SUBLABEL_INTERVAL);
    }

    @Override
    protected void onPause() {
        // The counter is reset so the next resume gets the full twelve refreshes again.
        stopTimer();
        timerCounter = 0;
        super.onPause();
    }

    private void updateSelectedTeamsSubLabel() {
        if (draftMasterSwitch) {
            setTeamsSubLabelOnNotification();
        }
    }

    @Override
    protected TimerTask getTimerTask() {

        return new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs off the main thread, so the adapter work is handed to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the switch is off and the count is under twelve, a tick does
                        // nothing and the counter does not advance.
                        if (draftMasterSwitch && timerCounter < TIMER_REFRESH_COUNT) {
                            timerCounter++;
                            setTeamsSubLabelOnNotification();
                        } else if (timerCounter >= TIMER_REFRESH_COUNT) {
                            stopTimer();
                            timerCounter = 0;
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void generateDataForList() {
        // Both lists are rebuilt from scratch. The rows after the switch go into the visible list
        // only when the switch is on; otherwise they are held in hiddenList for onItemClick to
        // restore.
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        boolean draftAllPicks = PushNotificationSubscriber.isSubscribedToEvent(
                getApplicationContext(), "", "", PushNotificationSubscriber.NotificationType.DRAFT_ALL_PICKS
        );
        boolean draftFirstRoundPicksOnly = PushNotificationSubscriber.isSubscribedToEvent(
                getApplicationContext(), "", "", PushNotificationSubscriber.NotificationType.DRAFT_FIRST_ROUND_ONLY
        );
        boolean draftSecondRoundPicksOnly = PushNotificationSubscriber.isSubscribedToEvent(
                getApplicationContext(), "", "", PushNotificationSubscriber.NotificationType.DRAFT_SECOND_ROUND_ONLY
        );
        // The switch shows as on if any of the three pick-scope subscriptions is set or at least
        // one team draft category is registered.
        draftMasterSwitch = draftAllPicks
                || draftFirstRoundPicksOnly
                || draftSecondRoundPicksOnly
                || doTeamsSubLabelExist();

        list.add(new NotificationItem(getString(R.string.notifications), draftMasterSwitch, true));
        List<NotificationItem> tempList = draftMasterSwitch? list : hiddenList;
        tempList.add(new NotificationItem(getString(R.string.draft_notifications)));
        tempList.add(new NotificationItem(getString(R.string.all_picks), draftAllPicks));
        tempList.add(new NotificationItem(getString(R.string.first_round_only),
                draftFirstRoundPicksOnly));
        tempList.add(new NotificationItem(getString(R.string.second_round_only),
                draftSecondRoundPicksOnly));
        // The team row starts with a null checked value; its sublabel is filled in later by
        // setTeamsSubLabelOnNotification.
        tempList.add(new NotificationItem(getString(R.string.team_draft_notifications),
                null));
    }

    private boolean doTeamsSubLabelExist() {
        String squishedList = getRegisteredDraftTeamsNotificationSublabel(
                PushNotificationSubscriber.getAllRegisteredCategories(this));
        // Each key is three characters, so a length of 3 or more means at least one team is
        // registered.
        return squishedList != null && squishedList.length() >= 3;
    }

    private void setTeamsSubLabelOnNotification() {
        String squishedList = getRegisteredDraftTeamsNotificationSublabel(
                PushNotificationSubscriber.getAllRegisteredCategories(this));

        // A new non-null list replaces the label only when it differs from the last one written. A
        // null result clears the row only through the noTeamsSelected check.
        if (squishedList != null) {
            if (!squishedList.equals(currentTeamsForSublabel)) {
                currentTeamsForSublabel = squishedList;
                adapter.getItem(ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION).setSublabel(squishedList);
                adapter.notifyDataSetChanged();
            }
        } else if (noTeamsSelected()) {
            currentTeamsForSublabel = null;
            adapter.getItem(ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION).setSublabel(null);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean noTeamsSelected() {
        // True only when a label was written earlier and the row still carries one, so a null scan
        // clears the row once. On the very first scan the field is empty and the row's sublabel is
        // null, so nothing is cleared.
        return currentTeamsForSublabel != null && adapter.getItem(ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION).getSublabel() != null;
    }

    /**
     * Keeps the last three characters of each matching category and sorts them. For example,
     * "Draft_XYZ" and "Draft_ABC" give "ABC, XYZ". It returns null rather than an empty string
     * when nothing matches, including when the input list is null.
     */
    private String getRegisteredDraftTeamsNotificationSublabel(
            final List<String> allRegisteredCategoriesList) {
        StringBuffer registeredDraftTeamNotificationsList = new StringBuffer();
        registeredTeamKeysForDraft = new ArrayList<String>();
        if (allRegisteredCategoriesList != null) {
            for (String category : allRegisteredCategoriesList) {
                if (isATeamsDraftNotificationCategory(category)) {
                    registeredTeamKeysForDraft.add(
                            category.substring(category.length() - 3, category.length())); //LAL
                }
            }
        }
        Collections.sort(registeredTeamKeysForDraft);
        for (String item : registeredTeamKeysForDraft) {
            if (registeredDraftTeamNotificationsList.length() != 0) {
                registeredDraftTeamNotificationsList.append(", ");
            }
            registeredDraftTeamNotificationsList.append(item);
        }

        return registeredDraftTeamNotificationsList.length() == 0 ? null :
                registeredDraftTeamNotificationsList.toString();
    }

    private boolean isATeamsDraftNotificationCategory(final String category) {
        return category != null
                && category.startsWith(TEAM_DRAFT_NOTIFICATION_CATEGORY)
                && category.length() == 9;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        super.onItemClick(parent, view, position, id);
        NotificationItem item = list.get(position);
        Context context = getApplicationContext();
        switch (position) {
            // The switch row toggles the master state; the header row (1) does nothing.
            case 0:
                // Reads the row's checked state after the base click handler has run.
                draftMasterSwitch = item.isChecked();
                if (draftMasterSwitch) {
                    // Turning on appends the held rows back after the switch row, in their
                    // original order.
                    if (hiddenList.size() != 0) {
                        list.addAll(hiddenList);
                        hiddenList.clear();
                    }
                } else {
                    // Turning off unregisters the draft alerts, using the team keys from the last
                    // scan. It then moves every row after index 0 into hiddenList unchecked, so
                    // only the switch row stays visible.
                    PushNotificationSubscriber.unregisterAllDraftNotifications(this,
                            registeredTeamKeysForDraft);
                    while (list.size() > 1) {
                        NotificationItem currentItem = list.remove(1);
                        currentItem.setChecked(false);
                        hiddenList.add(currentItem);
                    }
                }
                adapter.notifyDataSetChanged();
                if (draftMasterSwitch) {
                    sendInteractionAnalytics(" on");
                } else {
                    sendInteractionAnalytics(" off");
                }
                break;
            // Rows 2 to 4 each map to one pick-scope type. The header row, 1, has no case.
            case 2:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_ALL_PICKS);
                    sendInteractionAnalytics(":all picks on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_ALL_PICKS);
                    sendInteractionAnalytics(":all picks off");
                }
                break;
            case 3:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_FIRST_ROUND_ONLY);
                    sendInteractionAnalytics(":first round on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_FIRST_ROUND_ONLY);
                    sendInteractionAnalytics(":first round off");
                }
                break;
            case 4:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_SECOND_ROUND_ONLY);
                    sendInteractionAnalytics(":second round on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_SECOND_ROUND_ONLY);
                    sendInteractionAnalytics(":second round off");
                }
                break;
            // On return from the sub screen, onResume refreshes the team sublabel and restarts the
            // timer.
            case ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION:
                Intent intent = new Intent(this, DraftTeamNotificationsSubScreen.class);
                startActivity(intent);
                break;
        }
    }

    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Draft Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "Portrait", "false",
                "settings:draft notifications" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

}
