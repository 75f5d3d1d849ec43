/*
 * Wraps one push manager and its publisher in a lazily created singleton so the app can subscribe
 * to push categories, keep interest/value trackers, and report engagement. The constructor
 * registers a connectivity receiver, looks up the manager, calls ensureRegistration, and only then
 * fetches the publisher. If registration throws, the manager is set to null; every later method
 * then does nothing or returns an empty or false result. Category and publisher changes are
 * wrapped in PushRequest objects and sent through sendRequest, which maps each request type to one
 * manager call. Tracker edits change the publisher locally and reach the manager only when a
 * REGISTER_PUBLISHER request follows them.
 */
package com.quasatec.gametimelibrary.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.quasatec.gametimelibrary.error.ErrorStrategyFactory;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.pushio.manager.PushIOManager;
import com.pushio.manager.tasks.PushIOListener;
import com.pushio.manager.trackers.PushIOPublisher;
import com.pushio.manager.trackers.PushIOTracker;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PushNotificationSubscriberQueue implements InternetConnectivityReceiver.OnNetworkConnectedListener, PushIOListener {
    /**
     * Shared instance, built once by getInstance; the context passed on any later call is ignored.
     */
    private static PushNotificationSubscriberQueue instance;
    private final Context context;
    private final InternetConnectivityReceiver connectivityReceiver =
            new InternetConnectivityReceiver(this);
    private PushIOManager manager;
    private PushIOPublisher publisher;

    private PushNotificationSubscriberQueue(Context context) {
        this.context = context;

        // A null context skips the receiver and the manager lookup, which leaves manager null, so
        // ensureRegistration does nothing and every method takes its no-manager branch.
        if (context != null) {
            this.context.registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // The manager is looked up with the application context, while the receiver is
            // registered on the context as passed.
            manager = PushIOManager.getInstance(context.getApplicationContext());
        }

        ensureRegistration();

        // The publisher is fetched after ensureRegistration, so a failed registration also leaves
        // publisher null and disables all tracker methods.
        if (manager != null) {
            publisher = manager.getPublisher("nba");
        }

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the first caller's
     * context is the one kept.
     */
    public static synchronized PushNotificationSubscriberQueue getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationSubscriberQueue(context);
        }
        return instance;
    }

    /**
     * A RuntimeException from registration goes to the main error strategy and clears manager; no
     * method here assigns manager again, so the push features stay off for the life of this
     * instance.
     */
    public void ensureRegistration() {
        if (manager != null) {
            try {
                manager.ensureRegistration();
                Logger.d("Device registered with PushIO successfully");
            } catch (RuntimeException e) {
                ErrorStrategyFactory.getMainErrorStrategy().suppressError(e);
                manager = null;
            }
        }
    }

	/*
     *
	 * Subscribe for Application level Updates
	 */

    public void setSubscriptionToNews(String[] category, boolean toSubcribe) {
        // The flag picks the request type, for example true with {"a"} gives REGISTER_CATEGORY for
        // "a"; unlike registerCategories, there is no null or empty check here.
        sendRequest(new PushRequest(
                toSubcribe ? PushRequest.RequestType.REGISTER_CATEGORY
                        : PushRequest.RequestType.UNREGISTER_CATEGORY, category));
    }

    public List<String> getRegisteredCategories() {
        if (manager == null) {
            return new ArrayList<String>();
        }

        // The result is null when the manager has no categories but an empty list when there is no
        // manager, so callers must handle both.
        List<String> categories = manager.getRegisteredCategories();
        if (categories.size() == 0) {
            categories = null;
        }
        return categories;
    }

    public void registerCategories(String[] categoryNames) {
        // Null or empty arrays return before any logging or request.
        if (categoryNames == null || categoryNames.length == 0) {
            return;
        }
        for (String category : categoryNames) {
            Logger.d("PUSHIO registerCategories=%s", category);
        }
        sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_CATEGORY, categoryNames));
    }

    public void unregisterCategories(String[] categoryNames) {
        if (categoryNames == null || categoryNames.length == 0) {
            return;
        }
        for (String category : categoryNames) {
            Logger.d("PUSHIO UNregisterCategories=%s", category);
        }
        sendRequest(new PushRequest(PushRequest.RequestType.UNREGISTER_CATEGORY, categoryNames));
    }

    /**
     * Single dispatch point for category and publisher changes; a missing manager drops the
     * request silently.
     */
    private void sendRequest(PushRequest request) {
        if (manager == null)
            return;

        List<String> categoryList = null;
        switch (request.getType()) {
            case REGISTER_CATEGORY:
                // The category array is wrapped as a list view and passed with false as the second
                // argument.
                categoryList = Arrays.asList(request.getCategories());
                manager.registerCategories(categoryList, false);
                break;
            case UNREGISTER_CATEGORY:
                categoryList = Arrays.asList(request.getCategories());
                manager.unregisterCategories(categoryList);
                break;
            case REGISTER_PUBLISHER:
                // REGISTER_PUBLISHER carries no categories; it passes the publisher as it stands,
                // so callers make their tracker edits before sending it.
                manager.registerPublisher(publisher);
                break;

        }
    }

    public void setTrackEngagementId(Intent intent) {
        if (manager != null)
            manager.setEngagementId(intent);
    }

    public void resetEngagementId() {
        if (manager != null)
            manager.resetEID();
    }

    public void trackEngagement(int metric) {
        // The metric is reported only while the current session counts as an engagement; otherwise
        // it is dropped without notice.
        if (manager != null && manager.isCurrentSessionAnEngagement()) {
            manager.trackEngagement(metric);
        }
    }

    public void trackCustomEngagement(String metric) {
        if (manager != null && manager.isCurrentSessionAnEngagement()) {
            manager.trackCustomEngagement(metric);
        }
    }

    public boolean isCurrentSessionAnEngagement() {
        return manager != null && manager.isCurrentSessionAnEngagement();
    }

    /**
     * The receiver registered in the constructor reports here, but nothing is done on a change of
     * connectivity.
     */
    @Override
    public void onNetworkConnected(boolean networkConnected) {
    }

    @Override
    public synchronized void onPushIOError(String errorMessage) {

    }

    @Override
    public synchronized void onPushIOSuccess() {

    }

	/*
     * get the first value of each tracker registered for the interest;
     * null when there are none
	 */

    public List<String> getTrackedValues(String interest) {
        // No publisher gives an empty list and no matching trackers gives null; for example,
        // trackers with value lists ["a","b"] and ["c"] give ["a","c"].
        if (publisher == null) {
            return new ArrayList<String>();
        }
        List<String> interests = new ArrayList<String>();
        interests.add(interest);
        List<PushIOTracker> trackers = publisher.getTrackersForInterests(interests);
        if (trackers.size() == 0)
            return null;
        List<String> trackedValues = new ArrayList<String>();
        for (PushIOTracker tracker : trackers) {
            // Only the first value of each tracker is read, so every tracker for the interest
            // needs at least one value.
            trackedValues.add(tracker.getValueList().get(0));
        }
        return trackedValues;
    }

    public void registerValueForInterest(String interest, String value) {
        if (publisher != null) {
            // The tracker is added to the local publisher first, and the REGISTER_PUBLISHER
            // request below sends the updated publisher.
            publisher.addTracker().addInterest(interest).addValue(value);
            Logger.d("PUSHIO registering value '" + value + "' for interest '" + interest + "'");
            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }
    }

    public void unregisterValueForInterest(String interest, String value) {
        if (publisher != null) {
            publisher.removeTracker(interest, value);
            Logger.d("PUSHIO unregistering value '" + value + "' for interest '" + interest + "'");
            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }
    }

    /**
     * No request is sent here; registerValueForCloseGameInterest sends one through
     * registerValueForInterest, and unregisterValueForCloseGameInterest sends its own.
     */
    public void removeValueForCloseGameInterest(String id) {
        if (publisher != null) {
            List<String> registeredValues = getTrackedValues(id);
            if (registeredValues != null) {
                for (String value : registeredValues) {
                    // close game values carry the "close_" prefix; only the first one is removed
                    if (value.startsWith("close_")) {
                        publisher.removeTracker(id, value);
                        break;
                    }
                }
            }
        }
    }

    public void registerValueForCloseGameInterest(String id, String game) {
        // Removing first lets the new value replace the old one: with "close_1" tracked,
        // registering "close_2" removes "close_1", adds "close_2", and sends one publisher
        // request.
        removeValueForCloseGameInterest(id);
        registerValueForInterest(id, game);
    }

    public void unregisterValueForCloseGameInterest(String id) {
        removeValueForCloseGameInterest(id);
        sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
    }

    public boolean isRegisteredForCloseGameInterest(String interest, String value) {
        // Only the first value of each tracker for the interest is compared, using an exact string
        // match.
        List<String> registeredValues = getTrackedValues(interest);
        if (registeredValues == null) {
            return false;
        }
        for (String registeredValue : registeredValues) {
            if (registeredValue.equals(value)) {
                return true;
            }
        }
        return false;
    }

	/*
	 * check whether a category is registered with PushIO
	 */

    public boolean isCategoryRegistered(String category) {
        if (manager == null)
            return false;

        // Matching uses equals on the manager's current list; an absent manager reports false.
        List<String> registeredCategories = manager.getRegisteredCategories();
        return registeredCategories.contains(category);
    }

    public Set<String> getAllInterests() {
        if (publisher != null) {
            // Each tracker adds its first interest, and the set removes duplicates; an empty
            // result becomes null, while a missing publisher gives an empty set.
            Set<PushIOTracker> trackers = publisher.getTrackerList();
            Set<String> interestsSet = new HashSet<String>();

            for (PushIOTracker tracker : trackers) {
                interestsSet.add(tracker.getInterestList().get(0));
            }

            if (interestsSet.size() == 0)
                interestsSet = null;
            return interestsSet;
        }

        return new HashSet<String>();
    }

    public void unregisterAllValuesForInterest(String id) {
        if (publisher != null && id != null) {
            List<String> interestList = new ArrayList<String>();
            interestList.add(id);
            List<PushIOTracker> trackers = publisher.getTrackersForInterests(interestList);
            for (PushIOTracker tracker : trackers) {
                // Each tracker is removed by its full interest and value lists; a single publisher
                // request follows after the loop.
                publisher.removeTracker(tracker.getInterestList(), tracker.getValueList());
                Log.d("PUSHIO", "unregistering all values: " + tracker.getValueList().get(0) + " for interest: " + tracker.getInterestList().get(0));
            }
            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }
    }

    public void unregisterAllValuesForInterests(List<String> ids) {
        if (publisher != null && ids != null && ids.size() != 0) {
            List<PushIOTracker> trackers = new ArrayList<PushIOTracker>();
            List<String> temp = new ArrayList<String>();
            // temp is reused as a one-element query list and cleared after each lookup, so each id
            // is queried on its own; all trackers are collected before any is removed.
            for (String id : ids) {
                temp.add(id);
                trackers.addAll(publisher.getTrackersForInterests(temp));
                temp.clear();
            }
            for (PushIOTracker tracker : trackers) {
                publisher.removeTracker(tracker.getInterestList(), tracker.getValueList());
                Log.d("PUSHIO", "unregistering all values: " + tracker.getValueList().get(0) + " for interest: " + tracker.getInterestList().get(0));
            }
            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }
    }
}
