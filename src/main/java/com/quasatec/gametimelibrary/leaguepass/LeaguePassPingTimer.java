package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quasatec.gametimelibrary.constants.Asset;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassPing;
import com.xtremelabs.utilities.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Pings the League Pass server every "ping.freqSecs" seconds while a League Pass stream plays,
 * when the League Pass config enables the ping. When the server answers that the session may no
 * longer stream (another device took it over, or the pass ended), the player is closed and a
 * notification tells the user why.
 */
public class LeaguePassPingTimer {

    private static final int NOTIFICATION_ID = 2;

    private static LeaguePassPingTimer instance;
    private static Asset iconAsset;

    private Timer timer;
    private Activity player;

    private LeaguePassPingTimer() {
    }

    public static synchronized LeaguePassPingTimer getInstance() {
        if (instance == null) {
            instance = new LeaguePassPingTimer();
        }
        return instance;
    }

    /**
     * The notification's icon; without one the player just closes.
     */
    public static void setIconAsset(Asset asset) {
        iconAsset = asset;
    }

    public synchronized void startTimer(final Activity activity) {
        releaseTimer();
        player = activity;
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                if (config != null && config.isPingEnabled() && config.getPingFrequencySecs() > 0) {
                    schedule(activity, config);
                }
            }
        });
    }

    public synchronized void releaseTimer() {
        player = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void schedule(final Activity activity, final LeaguePassConfig config) {
        // The player may have stopped before the config came.
        if (player != activity || timer != null) {
            return;
        }
        final String tid = getTid();
        final long period = config.getPingFrequencySecs() * 1000;
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                LeaguePassPing ping = null;
                try {
                    ping = PingTool.ping(false, tid, config);
                } catch (Exception e) {
                    Logger.ex("League Pass ping failed", e);
                }
                // Only the server's refusal ends the session; an unanswered ping is tried again.
                if (ping != null && !ping.isSuccessful()) {
                    Logger.d("BILLING_LOGGER League Pass ping refused, closing the player");
                    releaseTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endSession(activity);
                        }
                    });
                }
            }
        }, period, period);
    }

    private void endSession(Activity activity) {
        if (iconAsset != null) {
            Notification notification = new Notification.Builder(activity)
                    .setSmallIcon(iconAsset.get())
                    .setContentTitle(LeaguePassConstants.getAppLeaguePassProductName())
                    .setContentText("Your " + LeaguePassConstants.getAppLeaguePassProductName()
                            + " session has ended.")
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
        activity.finish();
    }

    /**
     * The session of the saved League Pass sign-in, else of the free preview or the purchase.
     */
    private static String getTid() {
        LeaguePassAuthentication signIn = LeaguePassSharedPreferencesManager.getLeaguePassAuthentication();
        if (signIn != null) {
            return signIn.getTid();
        }
        InAppPurchaseAuth freePreview = LeaguePassSharedPreferencesManager.getFreePreviewAuth();
        if (freePreview != null) {
            return freePreview.getTid();
        }
        InAppPurchaseAuth inApp = LeaguePassSharedPreferencesManager.getInAppAuth();
        return inApp != null ? inApp.getTid() : null;
    }
}
