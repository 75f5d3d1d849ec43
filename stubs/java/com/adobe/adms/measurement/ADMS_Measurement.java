// Stand-in for Adobe's AppMeasurement SDK (com.adobe.adms.measurement.ADMS_Measurement), which can't be had here.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Analytics with no report suite to send to: the variables set are kept until clearVars, and each
 * track call is logged under the tag "ADMS" with them.
 */
public class ADMS_Measurement {

    public static final String TAG = "ADMS";

    private static ADMS_Measurement instance;

    private final Hashtable<String, Object> variables = new Hashtable<String, Object>();

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public static ADMS_Measurement sharedInstance(Context context) {
        return sharedInstance();
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
    }

    public void setDebugLogging(boolean enabled) {
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity() {
    }

    public void setHier(int number, String value) {
        put("hier" + number, value);
    }

    public void setAppState(String value) {
        put("appState", value);
    }

    public void setProp(int number, String value) {
        put("prop" + number, value);
    }

    public void setChannel(String value) {
        put("channel", value);
    }

    public void setEvar(int number, String value) {
        put("eVar" + number, value);
    }

    public void trackEvents(String events) {
        Log.d(TAG, "events " + events + " " + variables);
    }

    public void track(String pageName, Hashtable<String, Object> overrides) {
        Hashtable<String, Object> sent = new Hashtable<String, Object>(variables);
        if (overrides != null) {
            sent.putAll(overrides);
        }
        Log.d(TAG, "track " + sent);
    }

    public void clearVars() {
        variables.clear();
    }

    private void put(String name, String value) {
        if (value == null) {
            variables.remove(name);
        } else {
            variables.put(name, value);
        }
    }
}
