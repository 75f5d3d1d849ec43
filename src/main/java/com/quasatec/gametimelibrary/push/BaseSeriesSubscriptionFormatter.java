/*
 * Drives the notification settings screen for one playoff series. The constructor reads a series
 * id, a series text and two mascot names from the launching Intent. Only an id of exactly two
 * characters builds the screen; any other id shows a toast and finishes the Activity. Setup runs
 * in a fixed order: set the layout, find the checkboxes, wire the row listeners and the "vs."
 * label, extend the title, then tick each box from stored subscriptions. Each toggle registers or
 * unregisters the "Series"/seriesId pair with PushNotificationSubscriber and sends an interaction
 * analytics event.
 */
package com.quasatec.gametimelibrary.push;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

public class BaseSeriesSubscriptionFormatter extends BaseSubscriptionFormatter {
    public static final String SERIES_ID = "SERIES_ID";
    public static final String PLAYOFF_SERIES_INFO = "playoff_series_info";
    public static final String TEAM_1_MASCOT = "team_one_mascot";
    public static final String TEAM_2_MASCOT = "team_two_mascot";
    /**
     * The intent can overwrite this default with null, so setupSeriesTitle checks for null. The
     * mascot fields are normalised back to "" instead.
     */
    private String seriesInfo = "";
    private String team1Mascot = "";
    private String team2Mascot = "";
    private String seriesId;

    public BaseSeriesSubscriptionFormatter(Activity activity, Intent intent) {
        super(activity);
        getIntentExtras(intent);

        // For example, "A1" passes, while null or "123" takes the finish branch. The order below
        // matters: the layout must be set before any findViewById call, and the boxes must be
        // found before setUpCheckBoxes reads or writes them.
        if (seriesId != null && seriesId.length() == 2) {
            Logger.i("Series Notification SeriesId=%s", seriesId);
            activity.setContentView(R.layout.series_subscription);
            initCheckBoxes();
            initViewsAndSetClickListener();
            setupSeriesTitle();
            setUpCheckBoxes();
        } else {
            makeToast("Series Notifications not available!");
            activity.finish();
        }
    }

    /**
     * Mascots missing from the intent become "", so the master label never contains "null". The
     * series id and series text are kept even when null.
     */
    private void getIntentExtras(Intent intent) {
        seriesId = intent.getStringExtra(SERIES_ID);
        seriesInfo = intent.getStringExtra(PLAYOFF_SERIES_INFO);
        team1Mascot = intent.getStringExtra(TEAM_1_MASCOT);
        team2Mascot = intent.getStringExtra(TEAM_2_MASCOT);

        if(team1Mascot == null) {
            team1Mascot = "";
        }
        if(team2Mascot == null) {
            team2Mascot = "";
        }
    }

    private void setupSeriesTitle() {
        TextView seriesNotifyMeAboutView = (TextView) activity.findViewById(R.id.notify_me_about_series);
        if (seriesNotifyMeAboutView != null) {
            // The result is the layout's text, a space, the series text and a colon. For example,
            // layout text T and series text S give "T S:". Nothing changes if the series text is
            // null.
            String seriesNotifyInfoString = (String) seriesNotifyMeAboutView.getText();
            if (seriesNotifyInfoString != null && seriesInfo != null) {
                seriesNotifyInfoString = new StringBuffer(seriesNotifyInfoString).append(" ").append(seriesInfo).append(":").toString();
                seriesNotifyMeAboutView.setText(seriesNotifyInfoString);
            }
        }
    }

    /**
     * Nothing is needed here, because the base listener has already done the bulk register or
     * unregister and synced every box.
     */
    @Override
    protected void onMasterToggle(boolean optionsActive) {
        // Intentionally empty.
    }

    @Override
    protected void checkButton(boolean optionsActive, CheckBox box, PushNotificationSubscriber.NotificationType notification) {
        // optionsActive is the master box state read before this click. The box is flipped first,
        // and the subscription call then follows its new state. For example, a halftime box that
        // goes from unchecked to checked registers halftime and sends "series
        // notifications:halftime starts on".
        if (optionsActive) {
            box.setChecked(!box.isChecked());
            if (box.isChecked()) {
                PushNotificationSubscriber.registerNotification(activity.getApplicationContext(), "Series", seriesId, notification);
                String notificationType = getNotificationTypeString(notification);
                // getNotificationTypeString returns "" for an unmatched type, so that case sends
                // no analytics.
                if (StringUtilities.nonEmptyString(notificationType)) {
                    sendInteractionAnalytics(new StringBuilder(notificationType).append(" on").toString());
                }
            } else {
                PushNotificationSubscriber.unregisterNotification(activity.getApplicationContext(), "Series", seriesId, notification);
                String notificationType = getNotificationTypeString(notification);
                if (StringUtilities.nonEmptyString(notificationType)) {
                    sendInteractionAnalytics(new StringBuilder(notificationType).append(" off").toString());
                }
            }
        } else {
            // While the master switch is off, the tapped box keeps its state and no subscription
            // call is made.
            makeToast("Notifications must be checked");
        }
    }


    @Override
    protected void setUpCheckBoxes() {
        // Each box is restored from stored subscription state. The condensed box is restored only
        // when the layout has one.
        gameStartBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity, "Series", seriesId, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START));
        halftimeBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity, "Series", seriesId, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME));
        quarterEndBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity, "Series", seriesId, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END));
        gameEndBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity, "Series", seriesId, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END));
        excitementBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity, "Series", seriesId, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT));
        videoGameRecapBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity, "Series", seriesId, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP));
        if (condensedGameBox != null) {
            condensedGameBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity, "Series", seriesId, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME));
        }
        // The master box is checked when at least one category is subscribed, so clicks on single
        // rows are accepted.
        teamSubscriptionBox.setChecked(gameStartBox.isChecked() || halftimeBox.isChecked() || quarterEndBox.isChecked() || gameEndBox.isChecked() || excitementBox.isChecked() || videoGameRecapBox.isChecked() || (condensedGameBox != null && condensedGameBox.isChecked()));
    }

    /**
     * The page view is filed under the SCHEDULE section and sends the series id in the GAME_ID
     * eVar.
     */
    public void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Game Notifications", OmnitureTrackingHelper.Section.SCHEDULE.toString(), "Notifications", "settings", "schedule|notifications", getOrientation(), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, seriesId);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, new StringBuilder(OmnitureTrackingHelper.Section.SCHEDULE.toString()).append(":Notifications").toString());
        PageViewAnalytics.sendAnalytics();
    }

    private void sendInteractionAnalytics(String click) {
        // The click text is appended with no separator, so it relies on the leading colon of the
        // type string.
        InteractionAnalytics.setAnalytics("Series Notifications", OmnitureTrackingHelper.Section.PLAYOFFS.toString(), "Notifications", getOrientation(), "false", "series notifications" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, seriesId);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, new StringBuilder(OmnitureTrackingHelper.Section.PLAYOFFS.toString()).append(":Notifications").toString());
        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected void unregisterAllNotifications() {
        // All categories for this series are removed in one call.
        PushNotificationSubscriber.unregisterAllNotification(activity.getApplicationContext(), "Series", seriesId);
    }

    @Override
    protected void registerAllNotifications() {
        // All categories for this series are added in one call.
        PushNotificationSubscriber.registerAllNotifications(activity.getApplicationContext(), "Series", seriesId);
    }

    @Override
    protected void makeToastForSuccessfulAllSubscription() {
        makeToast("Subscribed to all game notifications for all games in this series!");
    }

    @Override
    protected void setupMasterNotificationSwitchCategoryText() {
        TextView notificationMasterSwitchTextView = (TextView) activity.findViewById(R.id.teams_text);
        // With both mascots missing, the label reads " vs. ".
        notificationMasterSwitchTextView.setText(new StringBuilder(team1Mascot).append(" vs. ").append(team2Mascot).toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
