// Stand-in for the Push IO SDK's manager (com.pushio.manager.PushIOManager), which can't be had here.
package com.pushio.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pushio.manager.trackers.PushIOPublisher;
import com.pushio.manager.trackers.PushIOTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A push service with no server: the device's registered categories and each publisher's
 * trackers are kept in the preferences file "pushio_standin" (keys "categories" and
 * "publisher_<name>"), so what the settings screens register reads back, also after a restart.
 * No notification is ever pushed. Registrations and engagement metrics are logged under the tag
 * "PushIO".
 */
public class PushIOManager {

    public static final String TAG = "PushIO";

    public static final String PUSH_STATUS = "PUSH_STATUS";
    public static final int PUSH_HANDLED_NOTIFICATION = 1;

    public static final int PUSHIO_ENGAGEMENT_METRIC_LAUNCH = 1;
    public static final int PUSHIO_ENGAGEMENT_METRIC_INAPP_PURCHASE = 3;
    public static final int PUSHIO_ENGAGEMENT_METRIC_PREMIUM_CONTENT = 4;
    public static final int PUSHIO_ENGAGEMENT_METRIC_SOCIAL = 5;

    /** The extra of a notification's intent that carries its engagement id. */
    public static final String ENGAGEMENT_ID = "ei";

    private static final String PREFERENCES = "pushio_standin";
    private static final String CATEGORIES = "categories";
    private static final String PUBLISHER = "publisher_";

    private static PushIOManager instance;

    private final SharedPreferences preferences;
    private final Map<String, PushIOPublisher> publishers = new HashMap<String, PushIOPublisher>();
    private String engagementId;

    private PushIOManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized PushIOManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushIOManager(context.getApplicationContext());
        }
        return instance;
    }

    public void ensureRegistration() {
        Log.d(TAG, "device registered");
    }

    public void unregisterDevice() {
        Log.d(TAG, "device unregistered");
    }

    public synchronized List<String> getRegisteredCategories() {
        return new ArrayList<String>(registeredCategories());
    }

    public synchronized void registerCategories(List<String> categories, boolean replaceExisting) {
        Set<String> registered = replaceExisting ? new LinkedHashSet<String>() : registeredCategories();
        registered.addAll(categories);
        preferences.edit().putStringSet(CATEGORIES, registered).commit();
        Log.d(TAG, "categories registered " + categories);
    }

    public synchronized void unregisterCategories(List<String> categories) {
        Set<String> registered = registeredCategories();
        registered.removeAll(categories);
        preferences.edit().putStringSet(CATEGORIES, registered).commit();
        Log.d(TAG, "categories unregistered " + categories);
    }

    /** A copy of the categories kept in preferences, in their order. */
    private Set<String> registeredCategories() {
        return new LinkedHashSet<String>(preferences.getStringSet(CATEGORIES, new LinkedHashSet<String>()));
    }

    public synchronized void unregisterAllCategories() {
        preferences.edit().remove(CATEGORIES).commit();
        Log.d(TAG, "all categories unregistered");
    }

    /**
     * The same publisher object for a name on every call, loaded with the trackers last registered
     * for it.
     */
    public synchronized PushIOPublisher getPublisher(String name) {
        PushIOPublisher publisher = publishers.get(name);
        if (publisher == null) {
            publisher = new PushIOPublisher(name);
            try {
                JSONArray trackers = new JSONArray(preferences.getString(PUBLISHER + name, "[]"));
                for (int i = 0; i < trackers.length(); i++) {
                    JSONObject saved = trackers.getJSONObject(i);
                    PushIOTracker tracker = publisher.addTracker();
                    JSONArray interests = saved.getJSONArray("interests");
                    for (int j = 0; j < interests.length(); j++) {
                        tracker.addInterest(interests.getString(j));
                    }
                    JSONArray values = saved.getJSONArray("values");
                    for (int j = 0; j < values.length(); j++) {
                        tracker.addValue(values.getString(j));
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "saved trackers unreadable", e);
            }
            publishers.put(name, publisher);
        }
        return publisher;
    }

    public synchronized void registerPublisher(PushIOPublisher publisher) {
        JSONArray trackers = new JSONArray();
        for (PushIOTracker tracker : publisher.getTrackerList()) {
            JSONObject saved = new JSONObject();
            try {
                saved.put("interests", new JSONArray(tracker.getInterestList()));
                saved.put("values", new JSONArray(tracker.getValueList()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            trackers.put(saved);
        }
        preferences.edit().putString(PUBLISHER + publisher.getName(), trackers.toString()).commit();
        Log.d(TAG, "publisher " + publisher.getName() + " registered with " + trackers.length() + " trackers");
    }

    public void setEngagementId(Intent intent) {
        String id = intent.getStringExtra(ENGAGEMENT_ID);
        if (id != null) {
            engagementId = id;
        }
    }

    public void resetEID() {
        engagementId = null;
    }

    public boolean isCurrentSessionAnEngagement() {
        return engagementId != null;
    }

    public void trackEngagement(int metric) {
        Log.d(TAG, "engagement " + metric + " for " + engagementId);
    }

    public void trackCustomEngagement(String metric) {
        Log.d(TAG, "custom engagement " + metric + " for " + engagementId);
    }
}
