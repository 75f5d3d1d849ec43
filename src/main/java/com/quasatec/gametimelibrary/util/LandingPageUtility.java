/*
 * Keeps a process-wide stack of intents for landing pages, the screens that back navigation should
 * return to. Activities listed in the app settings as landing pages push their own intent when
 * passed to addLandingPageIfApplicable. Peeking falls back to a new home-screen intent when the
 * stack is empty, and popping never removes the last entry, so a destination is always returned.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class LandingPageUtility {
    /**
     * Static and unsynchronized, so every caller shares one stack.
     */
    private static final Stack<Intent> landingPageIntents = new Stack<Intent>();
    private static final Set<Class<? extends Activity>> LANDING_PAGE_ACTIVITIES = new HashSet<Class<? extends Activity>>();

    static {
        // Runs at class load, so the application object and its settings must exist before this
        // class is first used.
        LANDING_PAGE_ACTIVITIES.add(CommonApplication.getApp().getSettings().getScoresScreenClass());
        LANDING_PAGE_ACTIVITIES.add(CommonApplication.getApp().getSettings().getAllStarEventScreenClass());
        LANDING_PAGE_ACTIVITIES.add(CommonApplication.getApp().getSettings().getSeriesHubScreenClass());
    }

    /**
     * Resets navigation history so the home screen is the only landing page.
     */
    public static void clearAndSetLandingPageToHome(Context context) {
        landingPageIntents.clear();
        landingPageIntents.push(getHomeScreenLandingIntent(context));
    }

    public static void pushLandingPage(Intent landingPage) {
        landingPageIntents.push(landingPage);
    }

    /**
     * Example: with [Home, Scores], this removes and returns Scores; with only [Home], it returns
     * Home and leaves it in place.
     */
    private static Intent popLandingPage(Activity currentActivity) {
        Intent landingPage;

        if (landingPageIntents.isEmpty()) {
            Log.e(LandingPageUtility.class.getName(), "Trying to pop from empty landing page stack.");
            landingPage = getHomeScreenLandingIntent(currentActivity);
        } else if (landingPageIntents.size() == 1) {
            Log.w(LandingPageUtility.class.getName(), "Landing page stack only contains one element; can't have empty landing page stack.");
            landingPage = landingPageIntents.peek();
        } else {
            landingPage = landingPageIntents.pop();
        }
        return landingPage;
    }

    private static Intent getHomeScreenLandingIntent(Context context) {
        return new Intent(context, CommonApplication.getApp().getSettings().getHomeScreenClass());
    }

    /**
     * Removes the top entry only when its target class name equals the running activity's class
     * name.
     */
    public static void popLandingPageIfMatch(Activity currentActivity) {
        String currentActivityName = currentActivity.getClass().getName();
        Intent landingPageIntent = peekLandingPage(currentActivity);
        if (landingPageIntent != null && landingPageIntent.getComponent().getClassName().equals(currentActivityName)) {
            popLandingPage(currentActivity);
        }
    }

    /**
     * The empty-stack fallback is built fresh and is not pushed.
     */
    public static Intent peekLandingPage(Activity currentActivity) {
        Intent landingPage;

        if (landingPageIntents.isEmpty()) {
            Log.e(LandingPageUtility.class.getName(), "Trying to peek at empty landing page stack.");
            landingPage = getHomeScreenLandingIntent(currentActivity);
        } else {
            landingPage = landingPageIntents.peek();
        }

        return landingPage;
    }

    /**
     * Set lookup uses the exact runtime class, so a subclass of a listed screen is not treated as
     * a landing page.
     */
    public static void addLandingPageIfApplicable(Activity activity) {
        if (LANDING_PAGE_ACTIVITIES.contains(activity.getClass())) {
            //needs to be removed if it is there already and we want it on top
            LandingPageUtility.popLandingPageIfMatch(activity);
            // Example: re-entering Scores with [Home, Scores] pops then pushes, leaving [Home,
            // Scores] rather than duplicating Scores.
            pushLandingPage(activity.getIntent());
        }
    }
}
