/*
 * Shows one team's push-notification settings as a list of toggle rows and keeps the subscriptions
 * behind them in step with what the user taps. The team key and name come from the launching
 * intent. The base class's onCreate asks generateDataForList to build the rows from the stored
 * subscription state. A master row decides whether the other rows appear at all: when it is off
 * they wait in hiddenList. Each tap is matched to a row by its label, then registers or
 * unregisters one category or tracked value, opens a threshold screen, or moves every row in or
 * out of view.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.more.notifications.CloseGameNotificationsScreen;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The list order built in generateDataForList is fixed, because setSubLabelsOnNotification finds
 * the threshold rows by position.
 */
public class AdvancedTeamNotificationScreen extends BaseListNotificationsScreen {
    public static final String TEAM_NOTIFICATIONS_MASTER_SWITCH = "TeamMasterSwitch";
    /**
     * This intent extra is read in onCreate and passed on to the close-game, points and rebounds
     * screens.
     */
    public static final String TEAM_KEY = "teamKey";
    public static final String TEAM_NAME_KEY = "teamNameKey";

    /**
     * These are the positions of the close-game, points and rebounds rows when there is no
     * condensed-game row. Row 0 is the master switch and row 1 the game header. Rows 2 to 7 are
     * the six game toggles, row 8 is the custom header, and the rows from 9 follow.
     */
    private static final int CLOSE_GAME_STARTING_INDEX= 9;
    private static final int POINTS_OVER_STARTING_INDEX = 10;
    private static final int REBOUNDS_OVER_STARTING_INDEX = 11;


    private String teamKey;
    private String teamName;

    /**
     * This is true while any game category or tracked value is stored for the team. It decides
     * whether the rows are shown, and onResume checks it before touching rows by index.
     */
    private boolean teamMasterSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before super.onCreate, because the base onCreate calls
        // generateDataForList, which already needs teamKey.
        teamKey = getIntent().getStringExtra(TEAM_KEY);
        teamName = getIntent().getStringExtra(TEAM_NAME_KEY);
        super.onCreate(savedInstanceState);

        // With no team key the action bar title is left as it is.
        if (teamKey != null) {
            String fullTeamName = LibraryUtilities.getTeamResources().get(teamKey).getFullTeamName().toUpperCase();
            setActionBarTitle(fullTeamName);
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Advanced Team Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                "settings", "settings|notifications|team notifications",
                OmnitureTrackingHelper.getOrientation(this), "false");
        // The team name and the settings subsection are attached to the page view before it is
        // sent.
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        String subsection = OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "Notifications";
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, subsection);
        PageViewAnalytics.sendAnalytics();
    }
    @Override
    protected void generateDataForList() {
        //The list is still null, so we're going to initialize it for now.
        hiddenList = new ArrayList<NotificationItem>();
        // This list is what the base class hands to the adapter once this method returns.
        // hiddenList holds rows kept out of view while the master switch is off.
        list = new ArrayList<NotificationItem>();
        Context context = getApplicationContext();

        // Each game category is checked on its own against the stored subscriptions for this team.
        boolean isSubscribedForGameStart = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
        boolean isSubscribedForQuarterEnd = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
        boolean isSubscribedForHalftime = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
        boolean isSubscribedForGameEnd  = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
        boolean isSubscribedForExcitement = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
        boolean isSubscribedForVideoGameRecap = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
        boolean isSubscribedForCondensedGame  = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);

        // Double-double, triple-double and foul trouble are stored as tracked values, not as
        // categories, so they are read with isNotificationTracked.
        boolean isSubscribedForDoubleDouble = PushNotificationSubscriber.isNotificationTracked(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_DD);
        boolean isSubscribedForTripleDouble = PushNotificationSubscriber.isNotificationTracked(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_TD);
        boolean isSubscribedForFoulTrouble = PushNotificationSubscriber.isNotificationTracked(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_F5);

        // The master switch counts as on if any category is subscribed, any tracked value is set,
        // or any close-game, points or rebounds threshold is stored.
        teamMasterSwitch = isSubscribedForGameStart || isSubscribedForQuarterEnd || isSubscribedForHalftime || isSubscribedForGameEnd || isSubscribedForExcitement || isSubscribedForVideoGameRecap || doSublabelsExist() || isSubscribedForCondensedGame || isSubscribedForDoubleDouble || isSubscribedForTripleDouble || isSubscribedForFoulTrouble;

        //MASTER ON/OFF
        list.add(new NotificationItem(getString(R.string.notifications), teamMasterSwitch, true));

        // Only the master row always goes into the visible list. The other rows go to the visible
        // list or to hiddenList, and onItemClick moves them between the two.
        List<NotificationItem> refToList;
        if (teamMasterSwitch) {
            refToList = list;
        } else {
            refToList = hiddenList;
        }
        //GAME NOTIFICATIONS
        refToList.add(new NotificationItem(getString(R.string.game_notifications)));
        refToList.add(new NotificationItem(getString(R.string.game_starts), isSubscribedForGameStart));
        refToList.add(new NotificationItem(getString(R.string.quarter_ends), isSubscribedForQuarterEnd));
        refToList.add(new NotificationItem(getString(R.string.halftime_starts), isSubscribedForHalftime));
        refToList.add(new NotificationItem(getString(R.string.game_ends), isSubscribedForGameEnd));
        refToList.add(new NotificationItem(getString(R.string.excitement), isSubscribedForExcitement));
        refToList.add(new NotificationItem(getString(R.string.video_game_recap), isSubscribedForVideoGameRecap));
        //CONDENSED GAME
        if (isAuthenticatedForCondensedGames()) {
            // When this row is added it pushes every later row down by one, which is why
            // setSubLabelsOnNotification adds 1 to its indexes when condensed-game auth is
            // present.
            refToList.add(new NotificationItem(getString(R.string.condensed_game), isSubscribedForCondensedGame));
        }
        //CUSTOM NOTIFS
        refToList.add(new NotificationItem(getString(R.string.custom_notifications)));
        // These three rows have no checkbox state. They open their own screens, and their sublabel
        // shows the stored threshold. The cast chooses the constructor overload that takes a
        // String.
        refToList.add(new NotificationItem(getString(R.string.close_game), (String) null));
        refToList.add(new NotificationItem(getString(R.string.any_player_pts_over), (String) null));
        refToList.add(new NotificationItem(getString(R.string.any_player_rbs_over), (String) null));
        refToList.add(new NotificationItem(getString(R.string.double_double), isSubscribedForDoubleDouble));
        refToList.add(new NotificationItem(getString(R.string.triple_double), isSubscribedForTripleDouble));
        refToList.add(new NotificationItem(getString(R.string.foul_trouble), isSubscribedForFoulTrouble));
    }

    private boolean isAuthenticatedForCondensedGames() {
        return PushNotificationSubscriber.hasAuthForCondensedGameNotifications();
    }

    @Override
    protected void onResume() {
        // The sublabels are set only while the master switch is on. When it is off, the list holds
        // just the master row, and getting index 9 would fail. This runs before super.onResume, so
        // the base class's notifyDataSetChanged redraws the new sublabels.
        if (teamMasterSwitch) {
            setSubLabelsOnNotification();
        }
        super.onResume();
    }

    /**
     * Returns true if a close-game value, a points threshold or a rebounds threshold is stored for
     * the team.
     */
    private boolean doSublabelsExist() {
        List<String> values = PushNotificationSubscriber.getTrackedValues(getApplicationContext(), teamKey);
        String closeGame = PushNotificationSubscriber.getValueWithPrefix(values, "close");
        // The points and rebounds thresholds are joined into one string by getNumberString. For
        // example, "pts20" and "pts30" give "20, 30".
        String pointsOver = getNumberString(values, "pts");
        String reboundsOver = getNumberString(values, "rbs");

        return closeGame != null || pointsOver != null || reboundsOver != null;
    }

    /**
     * This runs on every resume while the master switch is on, so thresholds changed on a child
     * screen show up on return. With condensed-game auth the close-game row is at index 10;
     * without it, the row is at index 9.
     */
    private void setSubLabelsOnNotification() {
        List<String> values = PushNotificationSubscriber.getTrackedValues(getApplicationContext(), teamKey);
        String closeGame = PushNotificationSubscriber.getValueWithPrefix(values, "close");

        // The condensed game row, when shown, shifts the custom rows down by one
        list.get(PushNotificationSubscriber.hasAuthForCondensedGameNotifications() ? CLOSE_GAME_STARTING_INDEX + 1 : CLOSE_GAME_STARTING_INDEX).setSublabel(PushNotificationSubscriber.convertNameToString(closeGame));
        list.get(PushNotificationSubscriber.hasAuthForCondensedGameNotifications() ? POINTS_OVER_STARTING_INDEX + 1 : POINTS_OVER_STARTING_INDEX).setSublabel(getNumberString(values, "pts"));
        list.get(PushNotificationSubscriber.hasAuthForCondensedGameNotifications() ? REBOUNDS_OVER_STARTING_INDEX + 1 : REBOUNDS_OVER_STARTING_INDEX).setSublabel(getNumberString(values, "rbs"));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base handler has already flipped the tapped checkbox or switch and copied it into
        // the item, so isChecked below is the new state.
        super.onItemClick(parent, view, position, id);

        NotificationItem clickedItem = adapter.getItem(position);

        Context context = getApplicationContext();
        // The label stays empty when there is no item, so no branch below matches.
        String itemLabel = "";

        if (clickedItem != null) {
            itemLabel = clickedItem.getLabel();
        }

        //Master Switch
        if (getString(R.string.notifications).equalsIgnoreCase(itemLabel)) {
            teamMasterSwitch = clickedItem.isChecked();
            if (teamMasterSwitch) {
                // The hidden rows are appended after the master row, which puts back the order
                // built in generateDataForList.
                if (hiddenList.size() != 0) {
                    list.addAll(hiddenList);
                    hiddenList.clear();
                }
            } else {
                // Turning the switch off removes every category subscription and every tracked
                // value for the team.
                PushNotificationSubscriber.unregisterAllNotification(context, "", teamKey);
                PushNotificationSubscriber.unregisterAllValuesForInterest(context, teamKey);
                // Every row after index 0 is moved to hiddenList, unchecked and with its sublabel
                // cleared. If the switch is turned back on, the rows then match the subscriptions
                // that were just removed.
                while (list.size() > 1) {
                    NotificationItem temp = list.remove(1);
                    temp.setChecked(false);
                    temp.setSublabel(null);
                    hiddenList.add(temp);
                }
            }
            adapter.notifyDataSetChanged();
            if (teamMasterSwitch) {
                // The leading space gives actions such as "settings:team notifications on".
                sendInteractionAnalytics(" on");
            } else {
                sendInteractionAnalytics(" off");
            }
        } else if (getString(R.string.game_starts).equalsIgnoreCase(itemLabel)) {
            //Game Starts
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
                sendInteractionAnalytics(":game starts on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
                sendInteractionAnalytics(":game starts off");
            }
        } else if (getString(R.string.quarter_ends).equalsIgnoreCase(itemLabel)) {
            //Quarter Ends
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                sendInteractionAnalytics(":quarter ends on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                sendInteractionAnalytics(":quarter ends off");
            }
        } else if (getString(R.string.halftime_starts).equalsIgnoreCase(itemLabel)) {
            //Halftime Starts
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
                sendInteractionAnalytics(":halftime starts on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
                sendInteractionAnalytics(":halftime starts off");
            }
        } else if (getString(R.string.game_ends).equalsIgnoreCase(itemLabel)) {
            //Game Ends
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
                sendInteractionAnalytics(":game ends on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
                sendInteractionAnalytics(":game ends off");
            }
        } else if (getString(R.string.excitement).equalsIgnoreCase(itemLabel)) {
            //Excitement
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                sendInteractionAnalytics(":excitement on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                sendInteractionAnalytics(":excitement off");
            }
        } else if (getString(R.string.video_game_recap).equalsIgnoreCase(itemLabel)) {
            //RECAP
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                sendInteractionAnalytics(":recap on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                sendInteractionAnalytics(":recap off");
            }
        } else if (getString(R.string.condensed_game).equalsIgnoreCase(itemLabel)) {
            //CONDENSED
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                sendInteractionAnalytics(":condensed on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                sendInteractionAnalytics(":condensed off");
            }
        } else if (getString(R.string.close_game).equalsIgnoreCase(itemLabel)) {
            //Close Game
            Intent intent = new Intent(this, CloseGameNotificationsScreen.class);
            intent.putExtra(TEAM_KEY, teamKey);
            intent.putExtra(TEAM_NAME_KEY, teamName);
            intent.putExtra("sponsorColor", sponsorColor);
            startActivity(intent);
        } else if (getString(R.string.any_player_pts_over).equalsIgnoreCase(itemLabel)) {
            //Points Over
            Intent intent = new Intent(this, PlayerPointsOverNotificationsScreen.class);
            intent.putExtra(TEAM_KEY, teamKey);
            intent.putExtra(TEAM_NAME_KEY, teamName);
            intent.putExtra("sponsorColor", sponsorColor);
            startActivity(intent);
        } else if (getString(R.string.any_player_rbs_over).equalsIgnoreCase(itemLabel)) {
            //Rebounds Over
            Intent intent = new Intent(this, PlayerReboundsOverNotificationsScreen.class);
            intent.putExtra(TEAM_KEY, teamKey);
            intent.putExtra(TEAM_NAME_KEY, teamName);
            intent.putExtra("sponsorColor", sponsorColor);
            startActivity(intent);
        } else if (getString(R.string.double_double).equalsIgnoreCase(itemLabel)) {
            //DOUBLE DOUBLE
            if (clickedItem.isChecked()) {
                // This uses the tracked-value calls, matching the isNotificationTracked read in
                // generateDataForList.
                PushNotificationSubscriber.registerValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_DD);
                sendInteractionAnalytics(":d-double on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_DD);
                sendInteractionAnalytics(":d-double off");
            }
        } else if (getString(R.string.triple_double).equalsIgnoreCase(itemLabel)) {
            //TRIPLE DOUBLE
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_TD);
                sendInteractionAnalytics(":t-double on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_TD);
                sendInteractionAnalytics(":t-double off");
            }
        } else if (getString(R.string.foul_trouble).equalsIgnoreCase(itemLabel)) {
            //FOUL TROUBLE
            if (clickedItem.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_F5);
                sendInteractionAnalytics(":foul trouble on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_F5);
                sendInteractionAnalytics(":foul trouble off");
            }
        }

    }
    /**
     * Sends one interaction event. The toggle suffix is appended to the action, so ":game starts
     * on" becomes "settings:team notifications:game starts on".
     */
    private void sendInteractionAnalytics(String toggle) {
        InteractionAnalytics.setAnalytics("Advanced Team Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                OmnitureTrackingHelper.getOrientation(this), "false",
                "settings:team notifications" + toggle);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        String subsection = OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "Notifications";
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, subsection);
        InteractionAnalytics.sendAnalytics();
    }

}
