/*
 * Settings screen of push notification options for one player. The player id, prefixed with "pl_",
 * is the interest key for every PushNotificationSubscriber lookup, registration and removal.
 * generateDataForList builds a master switch row followed by eight option rows. The option rows go
 * into the visible list when anything is already tracked for the player, and into a hidden list
 * otherwise. Clicks toggle the master switch (moving rows between the two lists), open the
 * points-over or rebounds-over threshold screens, or register or unregister one tracker type, then
 * send interaction analytics. onResume refreshes the threshold sublabels.
 */
package com.quasatec.gametimebig.more.notifications;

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

/**
 * The screen that shows the different notifications for a specific player.
 *
 */
public class AdvancedPlayerNotificationScreen extends BaseListNotificationsScreen {

    /**
     * The player id intent key.
     */
    public static final String PLAYER_ID_KEY = "player_id";

    /**
     * The player name intent key.
     */
    public static final String PLAYER_NAME_KEY = "player_name";

    /**
     * The player notifications master switch.
     */
    public static final String PLAYER_NOTIFICATIONS_MASTER_SWITCH =
        "PlayerMasterSwitch";

    /**
     * Holds the prefixed key; a missing id extra yields "pl_null".
     */
    private String playerId;
    private String playerName;
    /**
     * Mirrors row 0's checked state. It decides which list the option rows go into and whether
     * onResume touches adapter rows 2 and 3.
     */
    private boolean playerMasterSwitch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so overridden methods called during
        // base-class creation can already use them.
        playerName = getIntent().getStringExtra(PLAYER_NAME_KEY);
        playerId = "pl_" + getIntent().getStringExtra(PLAYER_ID_KEY);
        super.onCreate(savedInstanceState);
        // The name extra must be present, because toUpperCase is called on it.
        setActionBarTitle(playerName.toUpperCase());
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Player Notifications: " + playerName,
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications",
                "settings",
                "settings|notifications|player notifications",
                OmnitureTrackingHelper.getOrientation(this),
                "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void generateDataForList() {
        final Context context = getApplicationContext();

        // Both lists are rebuilt from scratch on each call, so state comes only from the
        // subscriber's stored values.
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        final boolean doubleDouble =
            PushNotificationSubscriber.isNotificationTracked(context,
                    playerId, PushNotificationSubscriber.NotificationType.TRACKER_DD);
        final boolean tripleDouble =
            PushNotificationSubscriber.isNotificationTracked(context,
                    playerId, PushNotificationSubscriber.NotificationType.TRACKER_TD);
        final boolean foulTrouble =
            PushNotificationSubscriber.isNotificationTracked(context,
                    playerId, PushNotificationSubscriber.NotificationType.TRACKER_F5);
        final boolean foulOut =
            PushNotificationSubscriber.isNotificationTracked(context,
                    playerId, PushNotificationSubscriber.NotificationType.TRACKER_F6);
        final boolean summary =
            PushNotificationSubscriber.isNotificationTracked(context,
                    playerId, PushNotificationSubscriber.NotificationType.TRACKER_SUM);

        // The switch is on if any points or rebounds threshold exists or any of the five tracker
        // types is tracked. For example, tracking only foul-out turns it on and shows every row.
        playerMasterSwitch =  doSubLabelsExist()
            || doubleDouble
            || tripleDouble
            || foulTrouble
            || foulOut
            || summary;

        // Row 0 always stays in the visible list, so the switch itself is never hidden.
        list.add(new NotificationItem(
                getString(R.string.notifications),
                playerMasterSwitch, true));

        // When the switch is off, the option rows go into hiddenList, so the screen shows only the
        // switch.
        final List<NotificationItem> relevantList =
            playerMasterSwitch ? list : hiddenList;

        // When visible, the positions are: 1 header, 2 points over, 3 rebounds over, 4
        // double-double, 5 triple-double, 6 foul trouble, 7 foul out, 8 summary. onItemClick and
        // setSubLabelsOnNotification depend on this order.
        relevantList.add(new NotificationItem(
                getString(R.string.custom_notifications)));

        // These two rows pass null instead of a checked state; clicking them opens a threshold
        // screen instead of toggling.
        relevantList.add(new NotificationItem(
                getString(R.string.pts_over),
                null));

        relevantList.add(new NotificationItem(
                getString(R.string.rbs_over),
                null));

        relevantList.add(new NotificationItem(
                getString(R.string.double_double),
                doubleDouble));

        relevantList.add(new NotificationItem(
                getString(R.string.triple_double),
                tripleDouble));

        relevantList.add(new NotificationItem(
                getString(R.string.foul_trouble),
                foulTrouble));

        relevantList.add(new NotificationItem(
                getString(R.string.foul_out),
                foulOut));

        relevantList.add(new NotificationItem(
                getString(R.string.end_of_game_summary),
                summary));
    }

    @Override
    protected void onResume() {
        // Rows 2 and 3 are in the adapter only while the switch is on, so the sublabels are
        // refreshed only then.
        if (playerMasterSwitch) {
            setSubLabelsOnNotification();
        }
        super.onResume();
    }

    private boolean doSubLabelsExist() {

        final List<String> tagList =
            PushNotificationSubscriber
                    .getTrackedValues(getApplicationContext(), playerId);

        // A threshold counts as set when getNumberString returns non-null for the "pts" or "rbs"
        // prefix.
        final String ptsOver = getNumberString(tagList, "pts");
        final String rbsOver = getNumberString(tagList, "rbs");
        return ptsOver != null || rbsOver != null;
    }

    /**
     * Sets sublabels on the Points Over and Rebounds Over notifications if
     * there is a custom threshold set by the user. Said threshold can be set on
     * the notification's own screen.
     */
    private void setSubLabelsOnNotification() {

        final List<String> tagList =
            PushNotificationSubscriber
                    .getTrackedValues(getApplicationContext(), playerId);

        final String ptsOverString = getNumberString(tagList, "pts");
        final String rbsOverString = getNumberString(tagList, "rbs");

        // Uses fixed adapter positions. A null string, when no threshold is tracked, is passed
        // straight to setSublabel, just as the switch-off path clears sublabels with null.
        final NotificationItem pointsOverItem = adapter.getItem(2);

        pointsOverItem.setSublabel(ptsOverString);

        final NotificationItem reboundsOverItem = adapter.getItem(3);

        reboundsOverItem.setSublabel(rbsOverString);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // The cases below read item.isChecked() after super.onItemClick has run.
        super.onItemClick(parent, view, position, id);
        final NotificationItem item = adapter.getItem(position);
        final Context context = getApplicationContext();

        // Positions follow the build order in generateDataForList. Position 1, the header, falls
        // to default and does nothing.
        switch (position) {
        case 0:
            playerMasterSwitch = item.isChecked();

            if (!playerMasterSwitch) {
                // Switching off removes every tracked value for the player, thresholds included,
                // not just the five tracker types.
                PushNotificationSubscriber.unregisterAllValuesForInterest(
                        context,
                        playerId);
                // Moves every row after index 0 into hiddenList, unchecking it and clearing its
                // sublabel so it returns unchecked. For example, nine rows become one visible and
                // eight hidden.
                while (list.size() > 1) {
                    final NotificationItem currentItem = list.remove(1);
                    currentItem.setChecked(false);
                    currentItem.setSublabel(null);
                    hiddenList.add(currentItem);
                }
                sendInteractionAnalytics(" off");
            } else {
                // Rows come back in the same order, so positions 2 to 8 again match the cases
                // below.
                if (hiddenList.size() != 0) {
                    list.addAll(hiddenList);
                    hiddenList.clear();
                }
                sendInteractionAnalytics(" on");
            }
            adapter.notifyDataSetChanged();
            break;
        case 2:
            final Intent pointsIntent =
                new Intent(this, PlayerPointsOverNotificationsScreen.class);
            pointsIntent.putExtra(PLAYER_ID_KEY, playerId);
            // Passes on the inherited sponsor colour so the threshold screen can use it.
            pointsIntent.putExtra("sponsorColor", sponsorColor);
            startActivity(pointsIntent);
            break;
        case 3:
            final Intent reboundsIntent =
                new Intent(this, PlayerReboundsOverNotificationsScreen.class);
            reboundsIntent.putExtra(PLAYER_ID_KEY, playerId);
            reboundsIntent.putExtra("sponsorColor", sponsorColor);
            startActivity(reboundsIntent);
            break;
        case 4:
            // The row's new checked state decides whether the double-double tracker is registered
            // or removed; cases 5 to 8 do the same for their own tracker types.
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
        default:
            break;
        }
    }

    /**
     * The suffix is appended to a fixed click name. For example, " off" gives "settings:player
     * notifications off" and ":summary on" gives "settings:player notifications:summary on".
     */
    private void sendInteractionAnalytics(final String click) {
        InteractionAnalytics.setAnalytics(
            "Advanced Player Notifications",
            OmnitureTrackingHelper.Section.SETTINGS.toString(),
            "Notifications",
            OmnitureTrackingHelper.getOrientation(this),
            "false",
            "settings:player notifications" + click);

        InteractionAnalytics.setEvar(
            OmnitureTrackingHelper.eVar.SUBSECTION,
            OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");

        InteractionAnalytics.sendAnalytics();
    }
}
