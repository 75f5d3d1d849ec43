/*
 * Base activity that runs lists of listeners at resume, pause, destroy and new intent, in the
 * order they were registered. When the launching intent carries the "isFromNotification" extra,
 * onResume does four things: it resets the landing page to home, records push engagement, sends an
 * analytics event and shows the alert text in a dialog. onPause then clears that extra so these
 * steps run only once for each notification launch. Every startActivity and startActivityForResult
 * overload first records a landing page, and the home button goes back to the most recent one.
 */
package com.quasatec.gametimelibrary.baseactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.comscore.analytics.comScore;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.pushio.manager.PushIOManager;

import java.util.ArrayList;
import java.util.List;

public class CommonActivity extends SherlockFragmentActivity {

    /**
     * These lists are walked with for-each loops, so a listener that adds or removes a listener
     * while running makes the loop throw ConcurrentModificationException.
     */
    private List<Runnable> onResumeListeners = new ArrayList<Runnable>();
    private List<Runnable> onPauseListeners = new ArrayList<Runnable>();
    private List<Runnable> onDestroyListeners = new ArrayList<Runnable>();
    private List<OnNewIntentListener> onNewIntentListeners =
            new ArrayList<OnNewIntentListener>();
    /**
     * Gates engagement tracking, push analytics and the clearing of the notification flag. When
     * set to false the flag is never cleared, so the landing-page reset and the dialog repeat on
     * every resume.
     */
    protected boolean shouldCheckTrackEngagement = true;
    /**
     * Subclasses can set this to false to suppress the alert dialog while keeping the other
     * notification handling.
     */
    protected boolean shouldDisplayPushNotificationMsgIfNeeded = true;
    /**
     * Static, so switching it off in one activity turns it off for every CommonActivity until it
     * is set back.
     */
    protected static boolean shouldAddLandingPage = true;

    @Override
    protected void onResume() {
        super.onResume();
        // All four notification steps in this method read the same extra, which stays true until
        // onPause clears it. Each step therefore sees the same decision within one resume.
        setLandingPageToHomeIfFromNotification();
        for (Runnable listener : onResumeListeners) {
            listener.run();
        }
        trackEngagementIfFromNotification();
        reportPushIOAnalytics();
        comScore.onEnterForeground();
        displayPushNotificationIfNeeded();
    }

    protected void displayPushNotificationIfNeeded() {
        final Intent intent = getIntent();

        if (shouldDisplayPushNotificationMsgIfNeeded && intent != null
                && intent.getBooleanExtra("isFromNotification", false)) {
            // No dialog is shown when the notification carried no alert text, even though the flag
            // is set.
            String alert = intent.getStringExtra("alert");

            if (alert != null) {
                // The pattern matches a literal backslash followed by n, and the replacement turns
                // it into a real line break. For example, the text "Goal\nFinal" (with a literal
                // backslash) becomes two lines.
                final String alertWithProperNewlines = alert.replaceAll("\\\\n", "\\\n");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("NBA Summer League");
                builder.setMessage(alertWithProperNewlines);
                builder.setCancelable(true);

                builder.setPositiveButton("Okay",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // So that this doesn't show multiple
                                // dialogs...
                                intent.removeExtra("alert");

                                dialog.cancel();
                            }
                        }
                );

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    private void setLandingPageToHomeIfFromNotification() {
        Intent intent = getIntent();

        if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
            LandingPageUtility.clearAndSetLandingPageToHome(this);
        }
    }

    private void reportPushIOAnalytics() {
        Intent intent = getIntent();

        if (intent != null
                && intent.getBooleanExtra("isFromNotification", false)
                && shouldCheckTrackEngagement) {
            String pushMessage = intent.getStringExtra("alert");
            // Falls back to a fixed label so the analytics event always has a non-null message.
            if (pushMessage == null) pushMessage = "Push Notification";

            InteractionAnalytics.setAnalytics(pushMessage,
                    OmnitureTrackingHelper.Section.PUSH_IO.toString(),
                    "Push Notification",
                    OmnitureTrackingHelper.getOrientation(this),
                    "false",
                    "Push Notification");
            InteractionAnalytics.sendAnalytics();
        }
    }

    private void trackEngagementIfFromNotification() {
        Intent intent = getIntent();

        if (intent != null
                && intent.getBooleanExtra("isFromNotification", false)
                && shouldCheckTrackEngagement) {
            PushNotificationSubscriber.trackEngagement(
                    getApplicationContext(),
                    PushIOManager.PUSHIO_ENGAGEMENT_METRIC_LAUNCH);
        }
    }

    public void setActionBarTitle(String title) {
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Runnable listener : onPauseListeners) {
            listener.run();
        }
        resetIsFromActivityIntentFlag();
        comScore.onExitForeground();
    }

    public void resetIsFromActivityIntentFlag() {
        Intent intent = getIntent();

        if (intent != null
                && intent.getBooleanExtra("isFromNotification", false)
                && shouldCheckTrackEngagement) {
            // Clearing the extra means a later onResume on the same intent skips tracking,
            // analytics, the landing-page reset and the dialog.
            intent.putExtra("isFromNotification", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Runnable listener : onDestroyListeners) {
            listener.run();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The base call does not replace getIntent(), so the notification checks in onResume keep
        // reading the launching intent unless something calls setIntent.
        super.onNewIntent(intent);
        for (OnNewIntentListener onNewIntentListener : onNewIntentListeners) {
            onNewIntentListener.onNewIntent(intent);
        }
    }

    public void addOnPauseListener(Runnable listener) {
        onPauseListeners.add(listener);
    }

    public void removeOnPauseListener(Runnable listener) {
        onPauseListeners.remove(listener);
    }

    public void addOnResumeListener(Runnable listener) {
        onResumeListeners.add(listener);
    }

    public void removeOnResumeListener(Runnable listener) {
        onResumeListeners.remove(listener);
    }

    public void addOnDestroyListener(Runnable listener) {
        onDestroyListeners.add(listener);
    }

    public void removeOnDestroyListener(Runnable listener) {
        onDestroyListeners.remove(listener);
    }

    public void addOnNewIntentListener(OnNewIntentListener onNewIntentListener) {
        onNewIntentListeners.add(onNewIntentListener);
    }

    public void removeOnNewIntentListener(OnNewIntentListener onNewIntentListener) {
        onNewIntentListeners.remove(onNewIntentListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item can produce an intent. Other items, or a null from peekLandingPage,
        // fall through to the base handling.
        Intent intent = null;

        switch (item.getItemId()) {
            case android.R.id.home:
                intent = LandingPageUtility.peekLandingPage(this);
                break;
        }
        if(null != intent){
            // This goes through the startActivity override below, so a landing page may be
            // recorded before the navigation.
            startActivity(intent);
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void startActivity(Intent i) {
        // The same check appears in all four launch overloads. Any new launch method needs it too,
        // or navigation from it will skip landing-page tracking.
        if(shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivity(i);
    }

    @Override
    public void startActivity(Intent i, Bundle extras) {
        if(shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivity(i, extras);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if(shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
