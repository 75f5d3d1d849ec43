package com.quasatec.gametimelibrary.push;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.StringUtilities;

/**
 * Game variant of the notification settings screen, the sibling of
 * BaseSeriesSubscriptionFormatter. Every registration and lookup is keyed by the category "Game"
 * plus the id of the game in the launching intent's "game" extra; the screen shares the series
 * layout.
 */
public class BaseGameSubscriptionFormatter extends BaseSubscriptionFormatter {
    private static final String GAME = "Game";
    private Game game;
    private String gameId;

    /**
     * Without a game the screen shows a toast and finishes, with no layout set.
     */
    public BaseGameSubscriptionFormatter(Activity activity, Intent intent) {
        super(activity);
        game = intent.getParcelableExtra("game");
        gameId = game != null ? game.getGameId() : null;

        if (StringUtilities.nonEmptyString(gameId)) {
            activity.setContentView(R.layout.series_subscription);
            initCheckBoxes();
            initViewsAndSetClickListener();
            setUpCheckBoxes();
        } else {
            makeToast("Game Notifications not available!");
            activity.finish();
        }
    }

    @Override
    protected void onMasterToggle(boolean optionsActive) {
        // Intentionally empty.
    }

    /**
     * Flips the box and mirrors its new state to the subscriber, as for a series.
     */
    @Override
    protected void checkButton(boolean optionsActive, CheckBox box, PushNotificationSubscriber.NotificationType notification) {
        if (optionsActive) {
            box.setChecked(!box.isChecked());
            String notificationType = getNotificationTypeString(notification);
            if (box.isChecked()) {
                PushNotificationSubscriber.registerNotification(activity.getApplicationContext(), GAME, gameId, notification);
                if (StringUtilities.nonEmptyString(notificationType)) {
                    sendInteractionAnalytics(notificationType + " on");
                }
            } else {
                PushNotificationSubscriber.unregisterNotification(activity.getApplicationContext(), GAME, gameId, notification);
                if (StringUtilities.nonEmptyString(notificationType)) {
                    sendInteractionAnalytics(notificationType + " off");
                }
            }
        } else {
            makeToast("Notifications must be checked");
        }
    }

    @Override
    protected void setUpCheckBoxes() {
        gameStartBox.setChecked(isSubscribed(PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START));
        halftimeBox.setChecked(isSubscribed(PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME));
        quarterEndBox.setChecked(isSubscribed(PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END));
        gameEndBox.setChecked(isSubscribed(PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END));
        excitementBox.setChecked(isSubscribed(PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT));
        videoGameRecapBox.setChecked(isSubscribed(PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP));
        if (condensedGameBox != null) {
            condensedGameBox.setChecked(isSubscribed(PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME));
        }
        teamSubscriptionBox.setChecked(gameStartBox.isChecked() || halftimeBox.isChecked() || quarterEndBox.isChecked()
                || gameEndBox.isChecked() || excitementBox.isChecked() || videoGameRecapBox.isChecked()
                || (condensedGameBox != null && condensedGameBox.isChecked()));
    }

    private boolean isSubscribed(PushNotificationSubscriber.NotificationType notification) {
        return PushNotificationSubscriber.isSubscribedToEvent(activity, GAME, gameId, notification);
    }

    public void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Game Notifications", OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Notifications", "settings", "game details|notifications", getOrientation(), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, gameId);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Game Notifications", OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Notifications", getOrientation(), "false", "game notifications" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, gameId);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected void unregisterAllNotifications() {
        PushNotificationSubscriber.unregisterAllNotification(activity.getApplicationContext(), GAME, gameId);
    }

    @Override
    protected void registerAllNotifications() {
        PushNotificationSubscriber.registerAllNotifications(activity.getApplicationContext(), GAME, gameId);
    }

    @Override
    protected void makeToastForSuccessfulAllSubscription() {
        makeToast("Subscribed to all notifications for this game!");
    }

    /**
     * The master switch reads "Away @ Home" with the teams' mascots.
     */
    @Override
    protected void setupMasterNotificationSwitchCategoryText() {
        TextView notificationMasterSwitchTextView = (TextView) activity.findViewById(R.id.teams_text);
        String away = game.getAwayTeam() != null ? game.getAwayTeam().getTeamMascotName() : "";
        String home = game.getHomeTeam() != null ? game.getHomeTeam().getTeamMascotName() : "";
        notificationMasterSwitchTextView.setText(away + " @ " + home);
    }
}
