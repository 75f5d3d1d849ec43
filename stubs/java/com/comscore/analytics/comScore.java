// Stand-in for the comScore analytics SDK (com.comscore.analytics.comScore), which can't be had here.
package com.comscore.analytics;

import android.content.Context;

/**
 * Audience measurement with nowhere to report to: every call is accepted and nothing is sent.
 */
public class comScore {

    public static void setAppContext(Context context) {
    }

    public static void setCustomerC2(String c2) {
    }

    public static void setPublisherSecret(String secret) {
    }

    public static void start() {
    }

    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}
