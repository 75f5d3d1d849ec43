package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.xtremelabs.utilities.Logger;

/**
 * Finds the credential that lets the user watch League Pass video, trying in turn the League Pass
 * sign-in (signing in again with the saved username and password when its tokens have expired),
 * a purchase in the store, and the free preview. The listener hears exactly once: the first
 * credential that holds, with its tid, authz and geo location, or NOT_AUTHORIZED when none does.
 */
public class AuthenticationSelector {

    private Activity activity;
    private AuthenticationSelectionListener listener;
    private LeaguePassInAppBillingAuth inAppBillingAuth;
    private LeaguePassFreePreviewAuth freePreviewAuth;

    public AuthenticationSelector(Activity activity, AuthenticationSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void getAuthorizationInfo() {
        checkUsernameAndPassword();
    }

    private void checkUsernameAndPassword() {
        LeaguePassUsernameAndPassAuth usernameAndPassAuth = new LeaguePassUsernameAndPassAuth(
                new LeaguePassUsernameAndPassAuth.LeaguePassAuthListener() {
                    @Override
                    public void onLoginSuccess(LeaguePassAuthentication authToken, LeaguePassAuthorization authorizationToken,
                                               LeaguePassGeoLocation geoLocationToken) {
                        select(authToken.getTid(), authorizationToken.getAuthz(), geoLocationToken.getSg(),
                                LeaguePassConstants.AuthenticationType.USERNAME_PASS);
                    }

                    @Override
                    public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
                        Logger.d("BILLING_LOGGER AuthenticationSelector - sign-in failed: %s", errorMessage);
                        checkInAppPurchase();
                    }

                    @Override
                    public void onLoginFail(String errorMessage) {
                        checkInAppPurchase();
                    }
                });

        if (usernameAndPassAuth.isAuthenticated()) {
            select(LeaguePassSharedPreferencesManager.getLeaguePassAuthentication().getTid(),
                    LeaguePassSharedPreferencesManager.getLeaguePassAuthorization().getAuthz(),
                    LeaguePassSharedPreferencesManager.getLeaguePassGeoLocation().getSg(),
                    LeaguePassConstants.AuthenticationType.USERNAME_PASS);
        } else if (usernameAndPassAuth.hasValidCredentials()) {
            usernameAndPassAuth.logInToLeaguePass();
        } else {
            checkInAppPurchase();
        }
    }

    private void checkInAppPurchase() {
        inAppBillingAuth = new LeaguePassInAppBillingAuth(new InAppPurchaseAuthListener() {
            @Override
            public void onAuthenticationPassed() {
                select(inAppBillingAuth, LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE);
            }

            @Override
            public void onAuthenticationFailed(String errorMessage) {
                Logger.d("BILLING_LOGGER AuthenticationSelector - no purchase: %s", errorMessage);
                checkFreePreview();
            }
        });

        if (inAppBillingAuth.isInAppPurchaseAuthenticated()) {
            select(inAppBillingAuth, LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE);
        } else {
            inAppBillingAuth.authenticateWithInAppPurchase(activity);
        }
    }

    private void checkFreePreview() {
        freePreviewAuth = new LeaguePassFreePreviewAuth(new LeaguePassFreePreviewAuth.FreePreviewAuthListener() {
            @Override
            public void onSuccess() {
                select(freePreviewAuth, LeaguePassConstants.AuthenticationType.FREE_PREVIEW);
            }

            @Override
            public void onFailure(String errorMessage) {
                notAuthorized(errorMessage);
            }

            @Override
            public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
                notAuthorized(errorMessage);
            }
        });

        if (freePreviewAuth.isFreePreviewAuthenticated()) {
            select(freePreviewAuth, LeaguePassConstants.AuthenticationType.FREE_PREVIEW);
        } else {
            freePreviewAuth.authenticateForFreePreview();
        }
    }

    private void select(AuthTokenProvider provider, LeaguePassConstants.AuthenticationType authType) {
        select(provider.getTid(), provider.getAuthz(), provider.getGeoLocationSg(), authType);
    }

    private void select(String tid, String authz, String geoLocationSg, LeaguePassConstants.AuthenticationType authType) {
        Logger.d("BILLING_LOGGER AuthenticationSelector - selected %s", authType);
        listener.onAuthenticationSelected(tid, authz, geoLocationSg, authType);
    }

    private void notAuthorized(String reason) {
        Logger.d("BILLING_LOGGER AuthenticationSelector - no free preview: %s", reason);
        listener.onError("No " + LeaguePassConstants.getAppLeaguePassProductName() + " for this device.",
                LeaguePassConstants.ErrorState.NOT_AUTHORIZED);
    }
}
