/*
 * Wraps AuthenticationSelector so that a caller gets a single callback saying whether playback is
 * authorized and by which method. isLeaguePassAuthenticated starts a selection for the given
 * activity. The listener then updates SLPurchasedCache and the static last-known type before
 * calling back. Errors report NO_AUTH with the error state from the selector.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants.AuthenticationType;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.xtremelabs.utilities.Logger;

public class LeaguePassChecker {
    private AuthenticationCheckerCallback callback;
    
    /**
     * Static and shared by all instances; it holds the type from the most recent successful
     * selection, is not changed by errors, and starts as NO_AUTH.
     */
    private static AuthenticationType lastKnownAuthType = AuthenticationType.NO_AUTH;

    public interface AuthenticationCheckerCallback {
        void onLeaguePassAuthFound(
                boolean leaguePassAuthorized,
                AuthenticationType authType,
                LeaguePassConstants.ErrorState authFailedErrorState);
    }

    public LeaguePassChecker(AuthenticationCheckerCallback callback) {
        this.callback = callback;
    }

    public void isLeaguePassAuthenticated(final Activity activity) {
        // The listener is a field initialised at construction, so it already exists when this call
        // hands it to the selector.
        AuthenticationSelector authSelector = new AuthenticationSelector(activity, authSelectionListener);
        authSelector.getAuthorizationInfo();
    }

    private AuthenticationSelectionListener authSelectionListener = new AuthenticationSelectionListener() {

        @Override public void onError(
                final String errorMessage,
                final LeaguePassConstants.ErrorState errorState) {
            Logger.d("--- authSelectionListener error");
            callback.onLeaguePassAuthFound(false, AuthenticationType.NO_AUTH, errorState);
        }

        @Override public void onAuthenticationSelected(
                final String tid,
                final String authz,
                final String geoLocationSg,
                final AuthenticationType authType) {

            lastKnownAuthType = authType; 

            if (authType == LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE ||
                    authType == LeaguePassConstants.AuthenticationType.USERNAME_PASS) {

                // The paid types and the free preview differ only in the second flag, which is
                // true only for FREE_PREVIEW; NO_AUTH clears all three flags.
                SLPurchasedCache.getInstance().setAuthentication(true, false, true);
                
            } else if (authType == LeaguePassConstants.AuthenticationType.FREE_PREVIEW) {
                SLPurchasedCache.getInstance().setAuthentication(true, true, true);

            } else {
                SLPurchasedCache.getInstance().setAuthentication(false, false, false);
            }

            boolean leaguePassAuthorized = false;

            // USERNAME_PASS, IN_APP_PURCHASE and FREE_PREVIEW count as authorized, and NO_AUTH
            // keeps false; a null authType would throw at this switch.
            switch (authType) {
                case USERNAME_PASS:
                case IN_APP_PURCHASE:
                case FREE_PREVIEW:
                    leaguePassAuthorized = true;
                    break;

            }

            // The success path always passes a null error state.
            callback.onLeaguePassAuthFound(leaguePassAuthorized, authType, null);
        }
    };
    
    public static AuthenticationType getLastKnownAuthType() {
        return lastKnownAuthType;
    }
}
