/*
 * Runs the free-preview sign-in chain and keeps its result for callers that need a tid, authz and
 * geolocation sg. authenticateForFreePreview checks the library flag, then asynchronously fetches
 * the League Pass config, authenticates with the server and requests a geolocation. Each step
 * starts the next from its own callback, and only the last success saves the pair and calls
 * onSuccess. The token and geolocation live in static fields shared by every instance, and a new
 * instance reloads them from preferences only when both are null.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

/**
 * Authenticates for free preview and updates the blackout data for league pass preview 
 */
public class LeaguePassFreePreviewAuth implements AuthTokenProvider {
    
    /**
     * Set only once a config with a non-empty free preview URL arrives, and read later when
     * requesting the geolocation, so the geolocation step depends on this assignment happening
     * first.
     */
    private LeaguePassConfig config;
    /**
     * Callback for the whole chain: onSuccess once token and geolocation are saved, onFailure when
     * free preview is switched off, and onError for config, server or geolocation failures
     * together with an error state.
     */
    public interface FreePreviewAuthListener {
        void onSuccess();
        void onFailure(String errorMessage);
        void onError(String errorMessage, LeaguePassConstants.ErrorState errorState);
    }

    private FreePreviewAuthListener listener;
    /**
     * Static so a result obtained by one instance is visible to later ones; it is overwritten on
     * each successful server authentication, even if the geolocation step then fails.
     */
    private static InAppPurchaseAuth freePreviewAuthToken;
    private static LeaguePassGeoLocation geoLocation;

    /**
     * Second step of the chain: the server token is stored before the geolocation request because
     * that request is built from the token's tid and authz.
     */
    private InAppRequest.AuthenticationListener authenticationListener = new InAppRequest.AuthenticationListener() {
        @Override
        public void onSuccess(InAppPurchaseAuth authToken) {
        	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  AuthenticationListener - success! Get GEO LOCATION FOR FP!");
            freePreviewAuthToken = authToken;
            getGeoLocationForFreePreview();
        }

        @Override
        public void onFailure(String errorMessage) {
        	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  AuthenticationListener - FAIL! NO FP AUTH!");
            // Every server failure is reported as NO_CONNECTION, whatever its cause.
            listener.onError("Unable to authenticate with Free Preview!", LeaguePassConstants.ErrorState.NO_CONNECTION);
        }
    };
    
    private GeoLocationControl.GeoLocationListener geoLocationListener = new GeoLocationControl.GeoLocationListener() {
        @Override
        public void onSuccess(LeaguePassGeoLocation geoLocModel) {
        	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  GeoLOcation - success! FP DONE! SAVING!");
            // Saving to preferences and marking the purchase cache authenticated both happen
            // before onSuccess, so the listener already sees the stored state.
            geoLocation = geoLocModel;
            saveTokensToPreferences();
            SLPurchasedCache.getInstance().setAuthentication(true, true, true);
            listener.onSuccess();
        }
        
        @Override
        public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
        	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  GeoLOcation - FAIL!");
            // Only these two geolocation error states lead to a listener call; each maps to an
            // ErrorState and passes the original message through.
            switch (geoLocationErrorState) {
                case UNABLE_TO_GET_LOCATION:
                	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  GeoLOcation - FAIL! - Cant Get Location");
                    listener.onError(errorMessage, LeaguePassConstants.ErrorState.NO_CONNECTION);
                    break;
                case LOCATION_SERVICES_DISABLED:
                	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  GeoLOcation - FAIL! - Location Disabled");
                    listener.onError(errorMessage, LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED);
                    break;
            }
        }
    };

    public LeaguePassFreePreviewAuth(FreePreviewAuthListener listener) {
        this.listener = listener;
        // Preferences are read only when neither static value is set; if just one is set, nothing
        // is loaded and isFreePreviewAuthenticated stays false until a new run succeeds.
        if (freePreviewAuthToken == null && geoLocation == null) {
            retrieveTokensFromPreferences();
        }
    }

    public void authenticateForFreePreview() {
        if (Library.isFreePreviewEnabled()) {
        	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  FP ENABLED IN CONFIG - authenticate with FP START!");
            authenticateWithFreePreview();
        } else {
        	Logger.d("BILLING_LOGGER LPFreePreviewAuth - FP NOT ENABLED IN CONFIGS! DO NOT MAKE CHECK!");
        	// With the feature off, all three cache flags are cleared before failure is reported,
        	// so an earlier free-preview grant does not stay in the cache.
        	SLPurchasedCache.getInstance().setAuthentication(false, false, false);
            listener.onFailure("Free preview is not currently enabled.");
        }
    }

    public boolean isFreePreviewAuthenticated() {
        // The null checks come first so short-circuit evaluation keeps the later calls from
        // dereferencing null; the token must be unexpired and successful and the sg non-empty.
        return freePreviewAuthToken != null &&
                geoLocation != null &&
                !freePreviewAuthToken.isExpired() &&
                freePreviewAuthToken.isSuccess() &&
                StringUtilities.nonEmptyString(geoLocation.getSg());
    }
    
    @Override
    public String getTid() {
        return freePreviewAuthToken.getTid();
    }

    @Override
    public String getAuthz() {
        return freePreviewAuthToken.getAuthz();
    }

    @Override
    public String getGeoLocationSg() {
        return geoLocation.getSg();
    }
    
    private void authenticateWithFreePreview() {
    	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  About to fetch config");
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
            	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  ConfigAvailable");
                // A null config and a missing URL are both reported as NO_CONNECTION, and neither
                // reaches the server.
                if (config == null) {
                	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  ConfigAvailable - NULL! ERROR NO CONNETION FP AUTH FAIL");
                    listener.onError("Unable to retrieve League Pass configuration.", LeaguePassConstants.ErrorState.NO_CONNECTION);
                } else if (!StringUtilities.nonEmptyString(config.getFreePreviewUrl())) {
                	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  ConfigAvailable - BUT NO FP URL! FAIL!");
                    listener.onError("Free Preview URL is null.", LeaguePassConstants.ErrorState.NO_CONNECTION);
                } else {
                	Logger.d("BILLING_LOGGER LPFreePreviewAuth -  ConfigAvailable - continue to auth with server!");
                	// Stored on the outer instance because getGeoLocationForFreePreview runs later
                	// and cannot see this callback's parameter.
                	LeaguePassFreePreviewAuth.this.config = config;
                    authenticateWithServer();
                }
            }
        });
    }

    private void authenticateWithServer() {
        FreePreviewAuthenticator freePreviewAuthenticator = new FreePreviewAuthenticator(config, authenticationListener);
        freePreviewAuthenticator.authenticateFreePreviewWithServer();
    }

    private void getGeoLocationForFreePreview() {
        Logger.d("BLACKOUT_LOGGER LeaguePassFreePreviewAuth; updating blackoutData ... ");
        // Reads the token stored by the authentication callback and the config saved in
        // authenticateWithFreePreview; called before those assignments it would hit a null token.
        GeoLocationControl geoLocationControl = new GeoLocationControl(freePreviewAuthToken.getTid(), freePreviewAuthToken.getAuthz(),config,
                geoLocationListener);
        geoLocationControl.getGeoLocation();
    }

    private void retrieveTokensFromPreferences() {
        freePreviewAuthToken = LeaguePassSharedPreferencesManager.getFreePreviewAuth();
        geoLocation = LeaguePassSharedPreferencesManager.getFreePreviewGeoLocation();
    }

    private void saveTokensToPreferences() {
        // Writes token and geolocation together, so a later reload in the constructor restores
        // both.
        LeaguePassSharedPreferencesManager.setFreePreviewPurchaseAuth(freePreviewAuthToken, geoLocation);
    }
}
