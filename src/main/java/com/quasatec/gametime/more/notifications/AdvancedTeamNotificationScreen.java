/*
 * Shows and edits one team's push alert settings as a list: a master switch row, then game-event
 * checkboxes, then custom alert rows. generateDataForList runs from the base onCreate. It reads
 * the team's current subscriptions and tracked values from PushNotificationSubscriber. It puts
 * every row after the master switch in list when any alert is active, and in hiddenList otherwise.
 * onItemClick relies on the base class having already flipped the tapped row's checked state; it
 * then registers or unregisters the matching category or tracked value, or opens a sub-screen for
 * the close game, points and rebounds rows. onResume fills those three rows' sublabels by fixed
 * index, so their positions must match the build order.
 */
package com.quasatec.gametime.more.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdvancedTeamNotificationScreen extends BaseListNotificationsScreen {

    /**
     * Intent extra keys that onCreate reads and that onItemClick passes on to every sub-screen it
     * launches.
     */
    public static final String TEAM_NAME_KEY = "teamNameKey";
    public static final String TEAM_KEY = "teamKey";

    /**
     * Positions in list of the close game, points and rebounds rows when the condensed game row is
     * absent: master 0, game header 1, six game rows 2 to 7, custom header 8, close game 9, points
     * 10, rebounds 11. setSubLabelsOnNotification adds 1 when the condensed row is present, so
     * reordering rows in generateDataForList requires updating these.
     */
    private static final int CLOSE_GAME_STARTING_INDEX = 9;
    private static final int POINTS_OVER_STARTING_INDEX = 10;
    private static final int REBOUNDS_OVER_STARTING_INDEX = 11;

    private String teamKey;
    private String teamName;


    public static final String TEAM_NOTIFICATIONS_MASTER_SWITCH= "TeamMasterSwitch";

    /**
     * True while the master switch row is on; set in generateDataForList and on master switch
     * taps. While it is false, list holds only the master row, so the sublabel rows must not be
     * indexed.
     */
    private boolean teamMasterSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the base onCreate calls generateDataForList, which
        // queries subscriptions by teamKey.
        teamKey = getIntent().getStringExtra(TEAM_KEY);
        teamName= getIntent().getStringExtra(TEAM_NAME_KEY);
        super.onCreate(savedInstanceState);
        if (teamKey != null) {
            // The title comes from the team resource map looked up by teamKey, not from the
            // teamName extra.
            final String fullName = LibraryUtilities.getTeamResources().get(teamKey).getFullTeamName();
            setActionBarTitle(fullName.toUpperCase());
        }
    }

    /**
     * Called from every onResume, so returning from a sub-screen records another page view.
     */
    private void sendPageViewAnalytics(){
        PageViewAnalytics.setAnalytics(
                "Advanced Team Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications",
                "settings",
                "settings|notifications|team notifications",
                "Portrait",
                "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,teamName);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,OmnitureTrackingHelper.Section.SETTINGS.toString()+":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void generateDataForList() {
        // Both lists are rebuilt from scratch, and the base onCreate then hands list to the
        // adapter.
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        Context context = getApplicationContext();

        // Game-event categories are checked with an empty first argument, the same value the
        // register and unregister calls in onItemClick use.
        boolean isGameStartChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
        boolean isQuarterEndChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
        boolean isHalftimeStartsChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
        boolean isGameEndsChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
        boolean isExcitementChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
        boolean isVideoGameRecapChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
        boolean isCondensedGameChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);

        // Double-double, triple-double and foul trouble are stored as tracked values rather than
        // categories, matching registerValueForInterest in onItemClick.
        boolean isDoubleDoubleChecked = PushNotificationSubscriber.isNotificationTracked(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_DD);
        boolean isTripleDoubleChecked = PushNotificationSubscriber.isNotificationTracked(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_TD);
        boolean isFoulTrouleChecked = PushNotificationSubscriber.isNotificationTracked(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_F5);

        final boolean hasSubLabels = doSublabelsExist();

        // The switch shows as on if any category, tracked value or custom sublabel exists for this
        // team. For example, a single tracked points threshold is enough to turn it on.
        teamMasterSwitch = isGameStartChecked || isQuarterEndChecked || isHalftimeStartsChecked || isGameEndsChecked || isExcitementChecked || isVideoGameRecapChecked || isCondensedGameChecked || hasSubLabels || isDoubleDoubleChecked || isTripleDoubleChecked || isFoulTrouleChecked;


        // The master row always goes into list itself, at index 0, whatever its state.
        list.add(new NotificationItem(getString(R.string.notifications), (teamMasterSwitch), true));

        // Every following row goes to the visible list when the switch is on, and to hiddenList
        // otherwise. onItemClick restores rows from hiddenList when the switch is turned on.
        List<NotificationItem> tempList = teamMasterSwitch ? list : hiddenList;

        Logger.d("PUSHIO ATN List of RegisteredNotifications=%s", PushNotificationSubscriber.getAllRegisteredCategories(this));

        tempList.add(new NotificationItem(getString(R.string.game_notifications)));
        tempList.add(new NotificationItem(getString(R.string.game_starts), isGameStartChecked));
        tempList.add(new NotificationItem(getString(R.string.quarter_ends), isQuarterEndChecked));
        tempList.add(new NotificationItem(getString(R.string.halftime_starts), isHalftimeStartsChecked));
        tempList.add(new NotificationItem(getString(R.string.game_ends), isGameEndsChecked));
        tempList.add(new NotificationItem(getString(R.string.excitement), isExcitementChecked));
        tempList.add(new NotificationItem(getString(R.string.video_game_recap), isVideoGameRecapChecked));
        // The condensed game row is optional. When present it shifts the three custom rows below
        // it down by one, which setSubLabelsOnNotification accounts for.
        if(PushNotificationSubscriber.hasAuthForCondensedGameNotifications()){
            tempList.add(new NotificationItem(getString(R.string.condensed_game), isCondensedGameChecked));
        }
        tempList.add(new NotificationItem(getString(R.string.custom_notifications)));

        // These three rows pass null as their checked state. Tapping them opens a sub-screen
        // instead of toggling, and onResume fills in their sublabels.
        tempList.add(new NotificationItem(getString(R.string.close_game), null));
        tempList.add(new NotificationItem(getString(R.string.any_player_pts_over), null));
        tempList.add(new NotificationItem(getString(R.string.any_player_rbs_over), null));
        tempList.add(new NotificationItem(getString(R.string.double_double), isDoubleDoubleChecked));
        tempList.add(new NotificationItem(getString(R.string.triple_double), isTripleDoubleChecked));
        tempList.add(new NotificationItem(getString(R.string.foul_trouble), isFoulTrouleChecked));

    }

    @Override
    protected void onResume() {
        // Only when the switch is on are the custom rows in list; when it is off, list has one
        // element and indexing those rows would throw. This runs before super.onResume so the base
        // class's notifyDataSetChanged shows the new sublabels, including after returning from a
        // sub-screen.
        if(teamMasterSwitch) {
            setSubLabelsOnNotification();
        }
        super.onResume();
        sendPageViewAnalytics();
    }

    /**
     * Reports whether any close game, points or rebounds value is tracked for the team, so the
     * master switch counts these as active alerts.
     */
    private boolean doSublabelsExist() {

        List<String> trackedValues = PushNotificationSubscriber.getTrackedValues(getApplicationContext(), teamKey);

        String closeGameLabel = PushNotificationSubscriber.getValueWithPrefix(trackedValues, "close");
        String pointsOverLabel = getNumberString(trackedValues, "pts");
        String reboundsOverLbel = getNumberString(trackedValues, "rbs");

        return closeGameLabel != null || pointsOverLabel != null || reboundsOverLbel != null;
    }

    private void setSubLabelsOnNotification(){
        List<String> trackedValues = PushNotificationSubscriber.getTrackedValues(getApplicationContext(), teamKey);

        String closeGameLabel = PushNotificationSubscriber.getValueWithPrefix(trackedValues, "close");
        // Index example: without condensed game authorization the close game row is at 9, with it
        // at 10. The condition is evaluated again here, so it must give the same answer as when
        // the list was built.
        list.get(CLOSE_GAME_STARTING_INDEX + (PushNotificationSubscriber.hasAuthForCondensedGameNotifications()?1:0)).setSublabel(PushNotificationSubscriber.convertNameToString(closeGameLabel));
        // The sublabel lists every tracked points value, for example "20, 30", or is null when
        // none is tracked.
        list.get(POINTS_OVER_STARTING_INDEX + (PushNotificationSubscriber.hasAuthForCondensedGameNotifications()?1:0)).setSublabel(getNumberString(trackedValues, "pts"));
        list.get(REBOUNDS_OVER_STARTING_INDEX + (PushNotificationSubscriber.hasAuthForCondensedGameNotifications()?1:0)).setSublabel(getNumberString(trackedValues, "rbs"));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base handler flips the tapped row's checkbox or switch first, so isChecked below
        // already holds the new state.
        super.onItemClick(parent, view, position, id);

        NotificationItem notificationItem = adapter.getItem(position);
        Context context = getApplicationContext();

        // Rows are identified by their label text, compared case-insensitively with string
        // resources. Header rows match no branch and do nothing.
        String label = "";
        if(notificationItem != null){
            label = notificationItem.getLabel();
        }

        if (getString(R.string.notifications).equalsIgnoreCase(label)) {
            teamMasterSwitch = notificationItem.isChecked();
            if (teamMasterSwitch) {
                // Rows hidden while the switch was off are appended after the master row in their
                // original order. They come back unchecked and without sublabels, matching the
                // subscriptions removed when the switch was turned off.
                if (hiddenList.size() != 0) {
                    list.addAll(hiddenList);
                    hiddenList.clear();
                }
            } else {
                // We need to unsubscribe to every game time team topic
                PushNotificationSubscriber.unregisterAllNotification(context, "", teamKey);
                // Tracked values, including the close game, points and rebounds entries, are
                // cleared as well, so no alert stays registered while the switch shows off.
                PushNotificationSubscriber.unregisterAllValuesForInterest(context, teamKey);

                // Moves every row except the master at index 0 into hiddenList, clearing its
                // checked state and sublabel so nothing stale reappears when the switch is turned
                // back on.
                while (list.size() > 1) {
                    NotificationItem currentItem = list.remove(1);
                    currentItem.setChecked(false);
                    currentItem.setSublabel(null);
                    hiddenList.add(currentItem);
                }
            }
            adapter.notifyDataSetChanged();
            if(teamMasterSwitch) {
                // The leading space yields "settings:team notifications on" rather than a
                // colon-separated suffix.
                sendInteractionAnalytics(" on");
            } else {
                sendInteractionAnalytics(" off");
            }
        } else if (getString(R.string.game_starts).equalsIgnoreCase(label)) {
            // Each game-event row copies its new checked state onto the team's push category
            // subscription.
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
                sendInteractionAnalytics(":game starts on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
                sendInteractionAnalytics(":game starts off");
            }

        } else if (getString(R.string.quarter_ends).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                sendInteractionAnalytics(":quarter ends on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                sendInteractionAnalytics(":quarter ends off");
            }

        } else if (getString(R.string.halftime_starts).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
                sendInteractionAnalytics(":halftime starts on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
                sendInteractionAnalytics(":halftime starts off");
            }
        } else if (getString(R.string.game_ends).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
                sendInteractionAnalytics(":game ends on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
                sendInteractionAnalytics(":game ends off");
            }
        } else if (getString(R.string.excitement).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                sendInteractionAnalytics(":excitement on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                sendInteractionAnalytics(":excitement off");
            }
        } else if (getString(R.string.video_game_recap).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                sendInteractionAnalytics(":recap on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                sendInteractionAnalytics(":recap off");
            }
        }else if (getString(R.string.condensed_game).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                sendInteractionAnalytics(":condensed on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                sendInteractionAnalytics(":condensed off");
            }
        } else if (getString(R.string.close_game).equalsIgnoreCase(label)) {
            // Sub-screens receive the same team key, name and sponsor colour. Their changes appear
            // here as sublabels when this screen resumes.
            Intent closeGameScreen = new Intent(this, CloseGameNotificationsScreen.class);
            closeGameScreen.putExtra(TEAM_KEY, teamKey);
            closeGameScreen.putExtra(TEAM_NAME_KEY, teamName);
            closeGameScreen.putExtra("sponsorColor", sponsorColor);
            startActivity(closeGameScreen);
        } else if (getString(R.string.any_player_pts_over).equalsIgnoreCase(label)) {
            Intent pointsOverScreen = new Intent(this, PlayerPointsOverNotificationsScreen.class);
            pointsOverScreen.putExtra(TEAM_KEY, teamKey);
            pointsOverScreen.putExtra(TEAM_NAME_KEY, teamName);
            pointsOverScreen.putExtra("sponsorColor", sponsorColor);
            startActivity(pointsOverScreen);
        } else if (getString(R.string.any_player_rbs_over).equalsIgnoreCase(label)) {
            Intent reboundsOverScreen = new Intent(this, PlayerReboundsOverNotificationsScreen.class);
            reboundsOverScreen.putExtra(TEAM_KEY, teamKey);
            reboundsOverScreen.putExtra(TEAM_NAME_KEY, teamName);
            reboundsOverScreen.putExtra("sponsorColor", sponsorColor);
            startActivity(reboundsOverScreen);
        }else if (getString(R.string.double_double).equalsIgnoreCase(label)) {
            // These three toggles add or remove a tracked value instead of a category
            // subscription.
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_DD);
                sendInteractionAnalytics(":d-double on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey,PushNotificationSubscriber.NotificationType.TRACKER_DD);
                sendInteractionAnalytics(":d-double off");
            }
        }else if (getString(R.string.triple_double).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_TD);
                sendInteractionAnalytics(":t-double on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey,PushNotificationSubscriber.NotificationType.TRACKER_TD);
                sendInteractionAnalytics(":t-double off");
            }
        }else if (getString(R.string.foul_trouble).equalsIgnoreCase(label)) {
            if (notificationItem.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey, PushNotificationSubscriber.NotificationType.TRACKER_F5);
                sendInteractionAnalytics(":foul trouble on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey,PushNotificationSubscriber.NotificationType.TRACKER_F5);
                sendInteractionAnalytics(":foul trouble off");
            }
        }
    }

    /**
     * The click suffix is appended to the action name; for example, ":recap off" gives
     * "settings:team notifications:recap off".
     */
    private void sendInteractionAnalytics(String click){
        InteractionAnalytics.setAnalytics(
                "Advanced Team Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications",
                "Portrait",
                "false",
                "settings:team notifications"+click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,teamName);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,OmnitureTrackingHelper.Section.SETTINGS.toString()+":Notifications");
        InteractionAnalytics.sendAnalytics();
    }


}
