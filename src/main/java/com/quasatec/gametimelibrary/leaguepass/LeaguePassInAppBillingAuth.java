/*
 * Turns a store purchase receipt into a server token plus geolocation and keeps them for
 * AuthTokenProvider callers. authenticateWithInAppPurchase starts MarketTokenControl; the receipt
 * callback fetches the config, the server authenticator exchanges the receipt for a token, and
 * that token's tid and authz drive the geolocation request. Only geolocation success saves both to
 * preferences and calls onAuthenticationPassed, while each failure along the way goes to
 * onAuthenticationFailed. Token and geolocation are static, shared by all instances and reloaded
 * from preferences only when both are null.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.xtremelabs.utilities.Logger;

/**
 * Authenticates and stores the inAppAuth and geoLocation .
 */
public class LeaguePassInAppBillingAuth implements AuthTokenProvider {
    
    /**
     * Replaced on each successful server authentication, before the matching geolocation is known.
     */
    private static InAppPurchaseAuth inAppPurchaseAuth = null;
    private static LeaguePassGeoLocation geoLocation = null;
    private InAppPurchaseAuthListener listener;

    /**
     * First callback in the chain; the receipt is final so the nested config callback can hand it
     * to the server step.
     */
    private MarketTokenCallback tokenListener = new MarketTokenCallback() {
        @Override
        public void onTokenAvailable(final PurchaseInformationModel receipt) {
            LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
                @Override
                public void onLeaguePassConfigAvailable(final LeaguePassConfig conf) {
                    if (conf == null) {
                        listener.onAuthenticationFailed("Was unable to acquire the config file for in-app purchase.");
                    } else {
                        authenticateWithServer(receipt, conf);
                    }
                }
            });
        }

        @Override
        public void onTokenUnavailable(String errorMessage) {
            // An unavailable token and a store error both pass their message straight to the
            // listener.
            listener.onAuthenticationFailed(errorMessage);
        }

        @Override
        public void onError(String errorMessage) {
            listener.onAuthenticationFailed(errorMessage);
        }
    };

    private GeoLocationControl.GeoLocationListener locationListener = new GeoLocationControl.GeoLocationListener() {

        @Override
        public void onSuccess(LeaguePassGeoLocation geoLocModel) {
            geoLocation = geoLocModel;
            // Saved before onAuthenticationPassed so the stored pair already matches the static
            // fields when the listener runs.
            setAuthenticationInPreferences();
            listener.onAuthenticationPassed();
        }

        @Override
        public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
            // The error state and message are dropped; the listener always gets the same generic
            // text.
            listener.onAuthenticationFailed("Was unable to acquire the geo location.");
        }

    };

    public LeaguePassInAppBillingAuth(InAppPurchaseAuthListener listener) {
        this.listener = listener;
        Logger.d("BILLING_LOGGER LPInAppBillingAuth 1st Status of Cache: LP InAppPurchaseAuth=%s LP GeoLocation=%s", inAppPurchaseAuth, geoLocation);
        // Loads from preferences only when both values are unset; the logs before and after show
        // what the cache held at each point.
        if (inAppPurchaseAuth == null && geoLocation == null) {
            retrieveAuthenticationFromPreferences();
        }
        Logger.d("BILLING_LOGGER LPInAppBillingAuth After Fetch of Pref Cache: LP InAppPurchaseAuth=%s LP GeoLocation=%s", inAppPurchaseAuth, geoLocation);
    }
    
    public void authenticateWithInAppPurchase(Activity activity) {
        // An authentication that is already valid is reported through onAuthenticationFailed with
        // a message naming the product, and no new store request is made.
        if (isInAppPurchaseAuthenticated()) {
            listener.onAuthenticationFailed("You are already authenticated with " + LeaguePassConstants.getAppLeaguePassProductName() + ".");
        } else {
        	Logger.d("BILLING_LOGGER LPInAppBillingAuth - About to start getInAppPurchaseToken");
            MarketTokenControl marketControl = new MarketTokenControl(activity, tokenListener);
            marketControl.getInAppPurchaseToken();
        }
    }
    
    public boolean isInAppPurchaseAuthenticated() {
    	Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated!");
        // The detailed log runs only when both values exist, so its calls cannot dereference null.
        if (inAppPurchaseAuth != null && geoLocation != null) {
        	Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated! - inAppPurchaseAuth Status:  success=%s expired=%s geolocationSg=%s <FIN> ", inAppPurchaseAuth.isSuccess(), inAppPurchaseAuth.isExpired(), geoLocation.getSg());
        }
    	
    	boolean authed = true;
        // Same rule as the free-preview check: false if either value is missing, the token failed
        // or expired, or the sg is null or empty.
        if (inAppPurchaseAuth == null || 
                geoLocation == null ||
                !inAppPurchaseAuth.isSuccess() || 
                inAppPurchaseAuth.isExpired() ||
                geoLocation.getSg() == null ||
                geoLocation.getSg().equals("")) {
            authed = false;
        }
        if (authed) {
        	Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated! - YES ");
        } else {
        	Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated! - NO!!! ");
        }
        
        return authed;
    }
    
    @Override
    public String getTid() {
        return inAppPurchaseAuth.getTid();
    }

    @Override
    public String getAuthz() {
        return inAppPurchaseAuth.getAuthz();
    }

    @Override
    public String getGeoLocationSg() {
        return geoLocation.getSg();
    }
    
    private void authenticateWithServer(PurchaseInformationModel receipt, final LeaguePassConfig conf) {
        // The config is passed along as a parameter rather than kept in a field, so the
        // geolocation step uses the same config as the server step.
        InAppPurchaseAuthenticator authenticator = new InAppPurchaseAuthenticator(conf, false, new InAppRequest.AuthenticationListener() {
            @Override
            public void onSuccess(InAppPurchaseAuth authToken) {
                inAppPurchaseAuth = authToken;
                getGeoLocation(conf);
            }

            @Override
            public void onFailure(String errorMessage) {
                // The server's error message is replaced with a fixed text.
                listener.onAuthenticationFailed("Token authentication failed.");
            }
        });
        authenticator.authenticateTokenWithServer(receipt);
    }
    
    private void getGeoLocation(LeaguePassConfig conf) {
        // Built from the token just stored in the success callback above, so it must run after
        // that assignment.
        GeoLocationControl control = new GeoLocationControl(inAppPurchaseAuth.getTid(), inAppPurchaseAuth.getAuthz(),conf, locationListener);
        Logger.d("BLACKOUT_LOGGER LeaguePassInAppBillingAuth; updating blackoutData ... ");
        control.getGeoLocation();
    }

    private void retrieveAuthenticationFromPreferences() {
        inAppPurchaseAuth = LeaguePassSharedPreferencesManager.getInAppAuth();
        geoLocation = LeaguePassSharedPreferencesManager.getInAppGeoLocation();
    }

    private void setAuthenticationInPreferences() {
        LeaguePassSharedPreferencesManager.setInAppPurchaseAuth(inAppPurchaseAuth, geoLocation);
    }
}
