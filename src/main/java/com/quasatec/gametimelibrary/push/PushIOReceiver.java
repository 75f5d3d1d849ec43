/*
 * Turns Push.io broadcasts into status bar notifications. Every broadcast is first marked as
 * handled in the broadcast result extras. Only broadcasts whose action is the app package plus
 * ".PUSHIOPUSH" are displayed. The screen that opens on tap comes from a deep-link map built from
 * the application's settings, falling back to the dashboard. All incoming extras are passed on to
 * that screen, and a fixed notification id makes each new push replace the previous one.
 */
package com.quasatec.gametimelibrary.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;

import java.util.HashMap;

public class PushIOReceiver extends BroadcastReceiver {

    public static final String ALERT = "alert";
    public static final String DEEPLINK_KEY = "dl";
    public static final String GAME_DETAIL_RECAP = "r";
    public static final String GAME_DETAIL_RECAP_AVAILABLE_STATUS = "YES";
    public static final String GAME_DATE_KEY = "date";
    public static final String GAME_DEEPLINK_KEY = "g";
    public static final String TEAM_NAME_KEY = "team";
    public static final String WEBVIEW_URL = "u";
    public static final String IS_FROM_NOTIFICATION = "isFromNotification";

    private static final int NOTIFICATION_ID = 1;
    private static final String DEEPLINK_NAVIGATION_WEBVIEW = "navigation/webview";


    /**
     * Called when a Push.io broadcast is delivered to this Receiver class.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Received PushIO Notification %s %s", intent, intent.getExtras());

        // getResultExtras(true) creates an empty bundle when none exists, so the handled status
        // can always be written and returned through setResultExtras.
        Bundle extras = getResultExtras(true);
        extras.putInt(PushIOManager.PUSH_STATUS, PushIOManager.PUSH_HANDLED_NOTIFICATION);
        setResultExtras(extras);

        // Broadcasts with any other action are only marked handled and show nothing.
        if (intent.getAction().equals(getGcmNotification())) {
            displayAsStatusBarNotification(context, intent);
        }
    }

    /***
     * Create an Android Status bar Notification from the
     * Intent attached from an incoming Push.io notification.
     *
     * @param context
     * @param intent
     */
    private void displayAsStatusBarNotification(final Context context, final Intent intent) {

        // Parse the values from the Intent and create the status bar receiver.
        final String alertMessage = intent.getStringExtra(ALERT);
        // May be null when the push carries no deep link; the lookup below tolerates that.
        final String deepLink = intent.getStringExtra(DEEPLINK_KEY);

        // Built for each notification: the app's settings exist only once the application has
        // started, which may be after this receiver is made. "buy" and "buy/slm" open the same
        // upgrade screen.
        final HashMap<String, Class<?>> deepLinkMap = new HashMap<String, Class<?>>() {{
            put("navigation/dashboard", CommonApplication.getApp().getSettings().getHomeScreenClass());
            put("navigation/more", CommonApplication.getApp().getSettings().getSettingsScreenClass());
            put("navigation/scores", CommonApplication.getApp().getSettings().getScoresScreenClass());
            put("navigation/standings", CommonApplication.getApp().getSettings().getLeagueStandingsClass());
            put("navigation/notification_settings", CommonApplication.getApp().getSettings().getNotificationScreenClass());
            put("navigation/game", GameDetailsScreenLoader.class);
            put("navigation/videos", CommonApplication.getApp().getSettings().getVideoScreenClass());
            put("navigation/stats", CommonApplication.getApp().getSettings().getLeagueStatsClass());
            put("navigation/webview", CommonApplication.getApp().getSettings().getWebViewScreenClass());
            put("buy", CommonApplication.getApp().getSettings().getUpgradeScreenClass());
            put("buy/slm", CommonApplication.getApp().getSettings().getUpgradeScreenClass());
        }};

        final String statusBarText;

        if (StringUtilities.nonEmptyString(alertMessage)) {
            // The regex matches a literal backslash followed by "n", not a real newline, so
            // "Final\nScore" becomes "Final  Score".
            statusBarText = alertMessage.replaceAll("\\\\n", "  ");
        } else {
            // A missing or empty alert still produces a notification, with empty ticker and body
            // text.
            statusBarText = "";
        }

        //build notification
        final NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(CommonApplication.getApp().getAssetList().getSprintOrNbaIconMenu().get(),
                statusBarText, System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_SOUND;
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //set deep link
        String deepLinkKey = "navigation/dashboard";
        // Unknown or absent keys fall back to the dashboard, so "navigation/foo" opens the home
        // screen class.
        if (deepLink != null && deepLinkMap.containsKey(deepLink)) {
            deepLinkKey = deepLink;
        }

        //set webview link
        if (intent.hasExtra(WEBVIEW_URL)) {
            // A "u" extra overrides any "dl" key, even a valid one. The URL is copied under "url"
            // into the incoming intent so that the putExtras call below carries it along.
            deepLinkKey = DEEPLINK_NAVIGATION_WEBVIEW;
            intent.putExtra("url", intent.getStringExtra(WEBVIEW_URL));
        }

        final Intent notificationIntent = new Intent(context, deepLinkMap.get(deepLinkKey));
        notificationIntent.putExtra(IS_FROM_NOTIFICATION, true);
        // This runs after IS_FROM_NOTIFICATION is set, so an incoming extra with that name would
        // overwrite the flag.
        notificationIntent.putExtras(intent);
        // If the target activity is already in the task, the activities above it are finished
        // instead of a new copy being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PushNotificationSubscriber.setTrackEngagementId(context, notificationIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, every push reuses one PendingIntent whose
        // extras are replaced by the newest push.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, "NBA Summer League", statusBarText, pendingIntent);
        // NOTIFICATION_ID is always 1, so only the latest push stays visible.
        notifyMgr.notify(NOTIFICATION_ID, notification);
    }

    private String getGcmNotification() {
        // Package "com.example.app" yields "com.example.app.PUSHIOPUSH".
        return new StringBuilder(CommonApplication.getApp().getPackageName())
                .append(".PUSHIOPUSH").toString();
    }
}
