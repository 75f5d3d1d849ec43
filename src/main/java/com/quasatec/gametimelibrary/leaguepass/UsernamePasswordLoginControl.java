package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;

/**
 * Signs a user in to League Pass with username and password: the authentication service gives a
 * tid, the authorization service says whether that account holds Summer League Live, and the geo
 * location service places the user. The listener hears exactly once, on the main thread.
 */
class UsernamePasswordLoginControl {

    private LoginControlListener listener;

    interface LoginControlListener {
        void onSuccess(LeaguePassAuthentication authenticationToken, LeaguePassAuthorization authorizationToken,
                       LeaguePassGeoLocation geoLocationToken);

        void onError(String errorMessage, LeaguePassConstants.ErrorState errorState);
    }

    UsernamePasswordLoginControl(LoginControlListener listener) {
        this.listener = listener;
    }

    public void logIn(final String username, final String password) {
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                if (config == null) {
                    listener.onError("Unable to retrieve " + LeaguePassConstants.getAppLeaguePassProductName()
                            + " configuration.", LeaguePassConstants.ErrorState.NO_CONNECTION);
                } else {
                    new LoginTask(username, password, config).execute();
                }
            }
        });
    }

    private class LoginTask extends AsyncTask<Void, Void, Void> {
        private final String username;
        private final String password;
        private final LeaguePassConfig config;
        private LeaguePassAuthentication authentication;
        private LeaguePassAuthorization authorization;
        private String errorMessage;
        private LeaguePassConstants.ErrorState errorState;

        LoginTask(String username, String password, LeaguePassConfig config) {
            this.username = username;
            this.password = password;
            this.config = config;
        }

        @Override
        protected Void doInBackground(Void... params) {
            LeaguePassParser parser = new LeaguePassParser();
            HttpClient httpClient = new CertifiedHttpClient(new BasicHttpParams(), null);
            try {
                authentication = parser.parseAuthenticationData(httpClient.execute(
                        LeaguePassRequestFactory.createAuthenticationRequest(username, password, config)));
                if (authentication == null) {
                    fail("Unable to reach " + LeaguePassConstants.getAppLeaguePassProductName() + ".",
                            LeaguePassConstants.ErrorState.NO_CONNECTION);
                } else if (!authentication.isSuccess() || !StringUtilities.nonEmptyString(authentication.getTid())) {
                    fail(getServerMessage(authentication, "Invalid username or password."),
                            LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
                } else {
                    authorization = parser.parseAuthorizationData(httpClient.execute(
                            LeaguePassRequestFactory.createAuthorizationRequest(authentication.getTid(), config)));
                    if (authorization == null) {
                        fail("Unable to reach " + LeaguePassConstants.getAppLeaguePassProductName() + ".",
                                LeaguePassConstants.ErrorState.NO_CONNECTION);
                    } else if (!isAuthorizedForSummerLeagueLive(authorization)) {
                        fail("This account does not include " + LeaguePassConstants.getAppLeaguePassProductName() + ".",
                                LeaguePassConstants.ErrorState.NOT_AUTHORIZED);
                    }
                }
            } catch (Exception e) {
                Logger.ex("League Pass login failed", e);
                fail("Unable to reach " + LeaguePassConstants.getAppLeaguePassProductName() + ".",
                        LeaguePassConstants.ErrorState.NO_CONNECTION);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (errorState != null) {
                listener.onError(errorMessage, errorState);
            } else {
                getGeoLocation(authentication, authorization, config);
            }
        }

        private void fail(String message, LeaguePassConstants.ErrorState state) {
            errorMessage = message;
            errorState = state;
        }
    }

    private void getGeoLocation(final LeaguePassAuthentication authentication, final LeaguePassAuthorization authorization,
                                LeaguePassConfig config) {
        GeoLocationControl geoLocationControl = new GeoLocationControl(authentication.getTid(), authorization.getAuthz(),
                config, new GeoLocationControl.GeoLocationListener() {
            @Override
            public void onSuccess(LeaguePassGeoLocation geoLocation) {
                listener.onSuccess(authentication, authorization, geoLocation);
            }

            @Override
            public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState errorCode) {
                listener.onError(errorMessage,
                        errorCode == LeaguePassConstants.GeoLocationErrorState.LOCATION_SERVICES_DISABLED
                                ? LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED
                                : LeaguePassConstants.ErrorState.NO_CONNECTION);
            }
        });
        geoLocationControl.getGeoLocation();
    }

    private static boolean isAuthorizedForSummerLeagueLive(LeaguePassAuthorization authorization) {
        return authorization.isSuccess() && authorization.isAuthorized() && !authorization.isExpired()
                && authorization.getPrivileges() != null
                && authorization.hasSummerLeagueLiveMobilePrivileges();
    }

    private static String getServerMessage(LeaguePassAuthentication authentication, String defaultMessage) {
        if (authentication.getErrors() != null && !authentication.getErrors().isEmpty()
                && StringUtilities.nonEmptyString(authentication.getErrors().get(0).getMessage())) {
            return authentication.getErrors().get(0).getMessage();
        }
        return defaultMessage;
    }
}
