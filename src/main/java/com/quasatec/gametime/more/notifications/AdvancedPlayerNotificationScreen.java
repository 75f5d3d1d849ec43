/*
 * Builds and drives a per-player push-notification settings list backed by the push subscriber's
 * stored interests. generateDataForList reads which tracker types are registered for the player
 * and builds the rows. It also derives a master switch that is on if any type or any
 * points/rebounds threshold is tracked. When the master switch is off, every row after the first
 * is kept in hiddenList rather than list. onItemClick relies on fixed row positions. Row 0
 * collapses or restores the list, rows 2 and 3 open threshold sub-screens, and rows 4 to 8
 * register or unregister one tracker type each. Page-view analytics are sent on each resume, and
 * interaction analytics on each toggle.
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

import java.util.ArrayList;
import java.util.List;

public class AdvancedPlayerNotificationScreen extends BaseListNotificationsScreen {

    /**
     * Public string constant; nothing in this class reads it.
     */
    public static final String PLAYER_NOTIFICATIONS_MASTER_SWITCH
            = "PlayerMasterSwitch";

    /**
     * Holds the interest key used for every subscriber call, which is the received player_id with
     * a "pl_" prefix.
     */
    private String playerId;
    private String playerName;

    /**
     * Tracks row 0's on/off state. onResume reads it to decide whether rows 2 and 3 exist in the
     * visible list.
     */
    private boolean playerMasterSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before super.onCreate. This way the player fields are already set if
        // the base class's creation work builds the list. With no player_id extra, string
        // concatenation gives "pl_null". With no player_name extra, toUpperCase below is called on
        // null and throws.
        Intent playerIntent = getIntent();
        playerName = playerIntent.getStringExtra("player_name");
        playerId = "pl_" + playerIntent.getStringExtra("player_id");
        super.onCreate(savedInstanceState);

        setActionBarTitle(playerName.toUpperCase());
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Player Notifications: " + playerName,
                                       OmnitureTrackingHelper.Section.SETTINGS.toString(),
                                       "Notifications",
                                       "settings", "settings|notifications|player notifications",
                                       "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                                  OmnitureTrackingHelper.Section.SETTINGS.toString() + ":notifications");

        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Row order is a contract with onItemClick. Row 0 is the master switch and row 1 is the
     * header. Rows 2 and 3 are the points and rebounds rows, created with a null second argument
     * and opened by click rather than toggled. Rows 4 to 8 are double-double, triple-double, foul
     * trouble, foul out and summary. Inserting or reordering rows shifts every case in the switch.
     */
    @Override
    protected void generateDataForList() {
        final Context context = getApplicationContext();

        hiddenList = new ArrayList<NotificationItem>();

        list = new ArrayList<NotificationItem>();

        final boolean ddSwitchStatus = PushNotificationSubscriber.isNotificationTracked(context,
                                                                                         playerId,
                                                                                         PushNotificationSubscriber.NotificationType.TRACKER_DD);
        final boolean tdSwitchStatus = PushNotificationSubscriber.isNotificationTracked(context,
                                                                                         playerId,
                                                                                         PushNotificationSubscriber.NotificationType.TRACKER_TD);
        final boolean fiveFSwitchStatus = PushNotificationSubscriber.isNotificationTracked(context,
                                                                                           playerId,
                                                                                           PushNotificationSubscriber.NotificationType.TRACKER_F5);
        final boolean sixFSwitchStatus = PushNotificationSubscriber.isNotificationTracked(context,
                                                                                           playerId,
                                                                                           PushNotificationSubscriber.NotificationType.TRACKER_F6);
        final boolean summarySwitchStatus
                = PushNotificationSubscriber.isNotificationTracked(context, playerId,
                                                                   PushNotificationSubscriber.NotificationType.TRACKER_SUM);

        // A saved points or rebounds threshold alone turns the master switch on, even when none of
        // the five toggles is tracked.
        playerMasterSwitch = doSubLabelsExist() || ddSwitchStatus
                             || tdSwitchStatus || fiveFSwitchStatus || sixFSwitchStatus
                             || summarySwitchStatus;

        list.add(new NotificationItem(getString(R.string.notifications),
                                      playerMasterSwitch,
                                      true));

        // When the master switch is off, rows 1 to 8 go to hiddenList, so only the master row is
        // shown. They are still built with their stored states so they can be restored later.
        final List<NotificationItem> items;
        if (playerMasterSwitch) {
            items = list;
        } else {
            items = hiddenList;
        }

        items.add(new NotificationItem(getString(R.string.custom_notifications)));

        items.add(new NotificationItem(getString(R.string.pts_over), null));

        items.add(new NotificationItem(getString(R.string.rbs_over), null));

        items.add(new NotificationItem(getString(R.string.double_double),
                                       ddSwitchStatus));


        items.add(new NotificationItem(getString(R.string.triple_double),
                                       tdSwitchStatus));

        items.add(new NotificationItem(getString(R.string.foul_trouble),
                                       fiveFSwitchStatus));

        items.add(new NotificationItem(getString(R.string.foul_out),
                                       sixFSwitchStatus));

        items.add(new NotificationItem(getString(R.string.end_of_game_summary),
                                       summarySwitchStatus));

    }

    /**
     * Sets the threshold sublabels before super.onResume, and only when the master switch is on.
     * Only then does list hold the points and rebounds rows at positions 2 and 3. With the switch
     * off, those positions do not exist.
     */
    @Override
    protected void onResume() {
        if (playerMasterSwitch) {
            setSubLabelsOnNotification();
        }

        super.onResume();
        sendPageViewAnalytics();
    }

    /**
     * Counts a threshold as present when getNumberString returns non-null for the "pts" or "rbs"
     * tag in the player's tracked values.
     */
    private boolean doSubLabelsExist() {
        final List<String> tracked = PushNotificationSubscriber.getTrackedValues(
                getApplicationContext(), playerId);

        final String numStringPts = getNumberString(tracked, "pts");
        final String numStringRbs = getNumberString(tracked, "rbs");

        return numStringPts != null || numStringRbs != null;
    }

    /**
     * Rereads the tracked values on each call. Thresholds changed on the points or rebounds
     * sub-screens therefore show up when this screen resumes.
     */
    private void setSubLabelsOnNotification() {
        final List<String> tracked = PushNotificationSubscriber.getTrackedValues(
                getApplicationContext(), playerId);

        adapter.getItem(2).setSublabel(getNumberString(tracked, "pts"));
        adapter.getItem(3).setSublabel(getNumberString(tracked, "rbs"));
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);

        // Runs after super.onItemClick, so item.isChecked() reflects the state after the base
        // class has handled the click.
        final NotificationItem item = adapter.getItem(position);
        final Context context = getApplicationContext();

        switch (position) {
            case 0:
                playerMasterSwitch = item.isChecked();

                // Turning the master switch off removes every stored interest for this player in
                // one call, including thresholds. The rows are then cleared so that a later
                // switch-on shows them all unchecked with no sublabels.
                if (!playerMasterSwitch) {
                    PushNotificationSubscriber.unregisterAllValuesForInterest(context,
                                                                              playerId);

                    // Removing index 1 repeatedly moves rows in their original order. The header
                    // is appended first and the summary last, so restoring with addAll keeps
                    // positions 1 to 8 intact.
                    while (list.size() > 1) {
                        final NotificationItem view = list.remove(1);
                        view.setChecked(false);
                        view.setSublabel(null);
                        hiddenList.add(view);
                    }
                    sendInteractionAnalytics(" off");
                } else {
                    // Switching on only restores the rows. It registers no interests, so each type
                    // stays off until its own row is toggled.
                    if (hiddenList.size() != 0) {
                        list.addAll(hiddenList);
                        hiddenList.clear();
                    }

                    sendInteractionAnalytics(" on");
                }

                adapter.notifyDataSetChanged();
                break;

            case 2:
                Intent pointsIntent = new Intent(
                        this, PlayerPointsOverNotificationsScreen.class);

                // Passes playerId, which already carries the "pl_" prefix, under the same
                // player_id key this screen received without the prefix.
                pointsIntent.putExtra("player_id", playerId);
                pointsIntent.putExtra("sponsorColor", sponsorColor);

                startActivity(pointsIntent);

                break;

            case 3:
                Intent reboundsIntent = new Intent(
                            this, PlayerReboundsOverNotificationsScreen.class);

                reboundsIntent.putExtra("player_id", playerId);
                reboundsIntent.putExtra("sponsorColor", sponsorColor);

                startActivity(reboundsIntent);

                break;

            // Cases 4 to 8 follow one pattern: the row's checked state is mirrored as a register
            // or unregister of a single tracker type for this player, followed by a matching
            // analytics suffix.
            case 4:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_DD);
                    sendInteractionAnalytics(":d-double on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_DD);
                    sendInteractionAnalytics(":d-double off");
                }

                break;

            case 5:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_TD);
                    sendInteractionAnalytics(":t-double on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_TD);
                    sendInteractionAnalytics(":t-double off");
                }

                break;

            case 6:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_F5);
                    sendInteractionAnalytics(":foul trouble on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_F5);
                    sendInteractionAnalytics(":foul trouble off");
                }

                break;

            case 7:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_F6);
                    sendInteractionAnalytics(":foul out on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_F6);
                    sendInteractionAnalytics(":foul out off");
                }

                break;

            case 8:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_SUM);
                    sendInteractionAnalytics(":summary on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(
                            context,
                            playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_SUM);
                    sendInteractionAnalytics(":summary off");
                }

                break;

            // Position 1 is the header row and has no action.
            default:
                break;
        }
    }

    /**
     * The click suffix is appended straight onto "settings:player notifications". For example,
     * ":summary on" yields "settings:player notifications:summary on", while the master switch's "
     * off" yields "settings:player notifications off".
     */
    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Advanced Player Notifications",
                                          OmnitureTrackingHelper.Section.SETTINGS.toString(),
                                          "Notifications", "Portrait", "false",
                                          "settings:player notifications" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                                     OmnitureTrackingHelper.Section.SETTINGS.toString() +
                                     ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }
}
