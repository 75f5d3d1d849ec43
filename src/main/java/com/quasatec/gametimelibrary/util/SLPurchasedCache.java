package com.quasatec.gametimelibrary.util;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;

/**
 * What the last League Pass check, sign-in or purchase found: whether the user may watch paid
 * video, and whether that comes from the free preview. Held in memory for the process, so every
 * start is unpaid until a check says otherwise; each change is also written to the League Pass
 * preferences, where the analytics and notification screens read it.
 */
public class SLPurchasedCache {

    private static SLPurchasedCache instance;

    private boolean authenticated = false;
    private boolean fromFreePreview = false;

    private SLPurchasedCache() {
    }

    public static synchronized SLPurchasedCache getInstance() {
        if (instance == null) {
            instance = new SLPurchasedCache();
        }
        return instance;
    }

    public synchronized boolean isAuthenticated() {
        return authenticated;
    }

    public synchronized boolean isFromFreePreview() {
        return fromFreePreview;
    }

    public synchronized void setAuthentication(boolean authenticated, boolean fromFreePreview, boolean fromLeaguePass) {
        this.authenticated = authenticated;
        this.fromFreePreview = fromFreePreview;
        LeaguePassSharedPreferencesManager.setGametimePlusAuthentication(authenticated, fromFreePreview, fromLeaguePass);
    }
}
