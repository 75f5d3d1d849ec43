/*
 * Shows the league-wide notification toggles, all stored under the NBA category with an empty
 * second key, and keeps push registrations in step with the switches. generateDataForList reads
 * each current subscription, derives a master switch that is on when any of them is on, and places
 * the remaining rows either in the visible list or in hiddenList. onItemClick turns the master off
 * by unsubscribing everything and hiding every row, turns it on by restoring hidden rows, and
 * otherwise matches the clicked row by its label to register or unregister one category suffix.
 * Each change sends an interaction analytics event describing the new state.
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
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class LeagueNotificationsScreen extends BaseListNotificationsScreen {

    /**
     * Mirrors the first row: true at load when any league subscription exists, then whatever the
     * user last set on that row.
     */
    private boolean leagueMasterSwitch;

    /**
     * Together with the three fields below, decides whether the close-game row is built with the
     * sponsor label, image and colour.
     */
    private boolean closeGameSponsorEnabled = false;

    private Integer closeGameSponsorColor;

    private String closeGameSponsorImageUrl;

    private String closeGameSponsorLabelText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Sponsor extras are read before super.onCreate so they are already set if the base class
        // builds the list during its own creation.
        getCloseGameSponsorInfoFromIntent();
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.league).toUpperCase());
    }

    private void getCloseGameSponsorInfoFromIntent() {
        closeGameSponsorEnabled = getIntent().getBooleanExtra("closeGameSponsorEnabled", false);
        closeGameSponsorColor = getIntent()
                .getIntExtra("closeGameSponsorColor", getResources().getColor(R.color.notification_screen_default));
        closeGameSponsorImageUrl = getIntent().getStringExtra("closeGameSponsorImageUrl");
        closeGameSponsorLabelText = getIntent().getStringExtra("closeGameSponsorLabel");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen reports another page view.
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("League Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications",
                "settings",
                "settings|notifications|league notifications",
                "Portrait",
                "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void generateDataForList() {
        // Fresh lists on each call; rows go to hiddenList when the master switch is off so they
        // can be revealed later without rebuilding.
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        final boolean breakingNews = PushNotificationSubscriber
                .isSubscribedToNews(getApplicationContext(), "NBA");
        final boolean liveVideo = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO);
        final boolean lpSubscriber = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
        final boolean lpFreeTrial = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
        final boolean closeGame5min8pts = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA",
                "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CLOSE_GAME);
        final boolean anyPointsOver40 = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA",
                "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_PTS40);
        final boolean anyPointsOver50 = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA",
                "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_PTS50);
        final boolean anyDDouble = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_DD);
        final boolean anyTDouble = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_TD);

        // The master switch is an OR of every queried subscription, so when it is off every row
        // placed in hiddenList starts unchecked.
        leagueMasterSwitch = breakingNews ||
                liveVideo ||
                lpSubscriber ||
                lpFreeTrial ||
                closeGame5min8pts ||
                anyPointsOver40 ||
                anyPointsOver50 ||
                anyDDouble ||
                anyTDouble;

        // League notification section
        list.add(new NotificationItem(getString(R.string.notifications), leagueMasterSwitch, true));

        // Every row after the master row goes to the same target list, so the hidden order matches
        // the order shown once revealed.
        List<NotificationItem> listToAddTo = (leagueMasterSwitch) ? list : hiddenList;

        listToAddTo.add(new NotificationItem(getString(R.string.league_notifications)));
        listToAddTo.add(new NotificationItem(getString(R.string.league_breaking_news), breakingNews));
        listToAddTo.add(new NotificationItem(getString(R.string.live_video), liveVideo));
        // At most one league pass row is added: the free-trial row when the state came from free
        // preview, else the subscriber row only when authenticated, else neither.
        if (LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview()) {
            listToAddTo.add(new NotificationItem(getString(R.string.league_pass_free_trial), lpFreeTrial));
        } else if (LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated()) {
            listToAddTo.add(new NotificationItem(getString(R.string.league_pass), lpSubscriber));
        }

        // Game notification section
        listToAddTo.add(new NotificationItem("Game Notifications"));
        // The sponsored variant keeps the same localized label, so onItemClick matches it exactly
        // like the plain row.
        if (closeGameSponsorEnabled) {
            listToAddTo.add(new NotificationItem(getString(R.string.close_game_5min_8pts), closeGameSponsorLabelText, closeGame5min8pts, closeGameSponsorImageUrl, closeGameSponsorColor));
        } else {
            listToAddTo.add(new NotificationItem(getString(R.string.close_game_5min_8pts), closeGame5min8pts));
        }
        listToAddTo.add(new NotificationItem(getString(R.string.any_points_over_40), anyPointsOver40));
        listToAddTo.add(new NotificationItem(getString(R.string.any_points_over_50), anyPointsOver50));
        listToAddTo.add(new NotificationItem(getString(R.string.any_d_double), anyDDouble));
        listToAddTo.add(new NotificationItem(getString(R.string.any_t_double), anyTDouble));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // super.onItemClick runs first; the branches below treat item.isChecked() as the state the
        // user just chose.
        super.onItemClick(parent, view, position, id);

        // The position indexes only the visible list, so hidden rows are never reached here.
        final NotificationItem item = list.get(position);

        final Context context = getApplicationContext();

        // Rows are identified by their localized label, so each label must be unique; header rows
        // match no branch and do nothing.
        if (item.getLabel().equals(getString(R.string.notifications))) {
            leagueMasterSwitch = item.isChecked();

            // Turning the master on only reveals rows; they were unchecked when hidden, so nothing
            // is re-subscribed until individual rows are switched on.
            if (leagueMasterSwitch) {
                if (hiddenList.size() != 0) {
                    list.addAll(hiddenList);
                    hiddenList.clear();
                }
            } else {

                // Turning the master off clears news and every league registration in two calls
                // rather than row by row.
                PushNotificationSubscriber.setSubscriptionToNews(context, "NBA", false);

                PushNotificationSubscriber.unregisterAllLeagueNotification(context,
                        "NBA", "");


                // Every row after index 0 moves to hiddenList unchecked; e.g. with 11 visible
                // rows, index 1 is removed ten times, leaving only the master row.
                while (list.size() > 1) {
                    final NotificationItem currentItem = list.remove(1);
                    currentItem.setChecked(false);
                    hiddenList.add(currentItem);
                }
            }

            // Refresh is needed in both branches since each changes the size of the visible list.
            adapter.notifyDataSetChanged();
            if (leagueMasterSwitch) {
                // The leading space yields settings:league notifications on or settings:league
                // notifications off.
                sendInteractionAnalytics(" on");
            } else {
                sendInteractionAnalytics(" off");
            }
        } else {
            // toggle the appropriate setting
            if (item.getLabel().equals(getString(R.string.league_breaking_news))) {
                PushNotificationSubscriber.setSubscriptionToNews(context, "NBA", item.isChecked());
                SharedPreferencesManager.setSettingEnabledFor("LeagueNews", true);
                if (item.isChecked()) {
                    sendInteractionAnalytics(":breaking news on");
                } else {
                    sendInteractionAnalytics(":breaking news off");
                }
            } else if (item.getLabel().equals(getString(R.string.live_video))) {
                // Each branch from here follows one pattern: checked registers the row's category
                // suffix under NBA with an empty second key, unchecked unregisters it, and the
                // event name records the direction.
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO);
                    sendInteractionAnalytics(":live video on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO);
                    sendInteractionAnalytics(":live video off");
                }
            } else if (item.getLabel().equals(getString(R.string.league_pass_free_trial))) {
                SharedPreferencesManager.setSettingEnabledFor("FreeTrial", true);
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
                    sendInteractionAnalytics(":lp free trial on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
                    sendInteractionAnalytics(":lp free trial off");
                }
            } else if (item.getLabel().equals(getString(R.string.league_pass))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
                    sendInteractionAnalytics(":lp subscriber on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
                    sendInteractionAnalytics(":lp subscriber off");
                }
            } else if (item.getLabel().equals(getString(R.string.close_game_5min_8pts))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CLOSE_GAME);
                    sendInteractionAnalytics(":close game on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CLOSE_GAME);
                    sendInteractionAnalytics(":close game off");
                }
            } else if (item.getLabel().equals(getString(R.string.any_points_over_40))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_PTS40);
                    sendInteractionAnalytics(":points 40 on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_PTS40);
                    sendInteractionAnalytics(":points 40 off");
                }
            } else if (item.getLabel().equals(getString(R.string.any_points_over_50))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_PTS50);
                    sendInteractionAnalytics(":points 50 on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_PTS50);
                    sendInteractionAnalytics(":points 50 off");
                }
            } else if (item.getLabel().equals(getString(R.string.any_d_double))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_DD);
                    sendInteractionAnalytics(":d-double on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_DD);
                    sendInteractionAnalytics(":d-double off");
                }
            } else if (item.getLabel().equals(getString(R.string.any_t_double))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_TD);
                    sendInteractionAnalytics(":t-double on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context,
                            "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_TD);
                    sendInteractionAnalytics(":t-double off");
                }
            }
        }
    }

    /**
     * Builds the event name by appending the suffix to settings:league notifications; e.g. :live
     * video on yields settings:league notifications:live video on.
     */
    private void sendInteractionAnalytics(final String onOrOff) {
        InteractionAnalytics.setAnalytics("League Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "Portrait", "false",
                String.format("settings:league notifications%1$s", onOrOff));
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "Notifications");
        InteractionAnalytics.sendAnalytics();
    }

}
