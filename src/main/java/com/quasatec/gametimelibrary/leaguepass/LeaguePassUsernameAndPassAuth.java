/*
 * Signs a user in to League Pass with a username and password, reusing the credentials kept by
 * LeaguePassSharedPreferencesManager. Each login request is checked locally first and then passed
 * to a new UsernamePasswordLoginControl. Its callback updates SLPurchasedCache, persists the
 * credentials and tokens, and reports to the caller's listener. Logging out clears the in-memory
 * and stored credentials and resets the cache.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;

public class LeaguePassUsernameAndPassAuth extends AuthenticationControl {
    private LeaguePassAuthListener listener;
    private String username;
    private String password;
    /**
     * Credentials are written to preferences only on success. A failed attempt leaves the stored
     * credentials untouched, though the two-argument login may already have replaced the in-memory
     * fields.
     */
    private UsernamePasswordLoginControl.LoginControlListener loginControlListener = new UsernamePasswordLoginControl.LoginControlListener() {

        @Override
        public void onSuccess(LeaguePassAuthentication authenticationToken, LeaguePassAuthorization authorizationToken, LeaguePassGeoLocation geoLocationToken) {
            SLPurchasedCache.getInstance().setAuthentication(true, false, true);
            LeaguePassSharedPreferencesManager.setLeaguePassCredentials(username, password);

            // saveCredentials is inherited from AuthenticationControl and receives the three
            // tokens returned by the login.
            saveCredentials(authenticationToken, authorizationToken, geoLocationToken);

            listener.onLoginSuccess(authenticationToken, authorizationToken, geoLocationToken);
        }

        @Override
        public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
            SLPurchasedCache.getInstance().setAuthentication(false, false, false);
            listener.onError(errorMessage, errorState);
        }
    };

    /**
     * Starts from the stored credentials, so the no-argument logInToLeaguePass can reuse the last
     * successful login.
     */
    public LeaguePassUsernameAndPassAuth(LeaguePassAuthListener listener) {
        this.listener = listener;
        username = LeaguePassSharedPreferencesManager.getLeaguePassUsername();
        password = LeaguePassSharedPreferencesManager.getLeaguePassPassword();
    }

    public void logInToLeaguePass() {
        if (isAuthenticated()) {
            listener.onError("Already logged in!", LeaguePassConstants.ErrorState.ALREADY_LOGGED_IN);
        } else if (invalidCredentials(username, password)) {
            listener.onError("Username/Password credentials are invalid.",
                    LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
        } else {
            UsernamePasswordLoginControl loginControl = new UsernamePasswordLoginControl(loginControlListener);
            loginControl.logIn(username, password);
        }
    }

    /**
     * The new credentials replace the fields only after both checks pass, so a rejected call keeps
     * the previous username and password.
     */
    public void logInToLeaguePass(String username, String password) {
        if (isAuthenticated()) {
            listener.onError("Already logged in!", LeaguePassConstants.ErrorState.ALREADY_LOGGED_IN);
        } else if (invalidCredentials(username, password)) {
            listener.onError("Username/Password credentials are invalid.",
                    LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
        } else {
            this.username = username;
            this.password = password;
            UsernamePasswordLoginControl loginControl = new UsernamePasswordLoginControl(loginControlListener);
            loginControl.logIn(username, password);
        }
    }

    /**
     * Clears the in-memory credentials, the stored credentials and the tokens, then resets the
     * cache flags. When free preview is enabled, the cache is set again with all three flags true.
     */
    public void logOutOfLeaguePass() {
        username = null;
        password = null;
        LeaguePassSharedPreferencesManager.setLeaguePassCredentials(null, null);

        saveCredentials(null, null , null);

        SLPurchasedCache.getInstance().setAuthentication(false, false, false);
        if (Library.isFreePreviewEnabled()) {
            SLPurchasedCache.getInstance().setAuthentication(true, true, true);
        }
    }

    @Override
    public boolean isAuthenticated() {
        // Missing or empty credentials force false, whatever AuthenticationControl reports.
        return invalidCredentials(username, password) ? false : super.isAuthenticated();
    }

    public boolean hasValidCredentials() {
        return !invalidCredentials(username, password);
    }

    /**
     * Null or empty strings are rejected; whitespace-only values count as valid.
     */
    private boolean invalidCredentials(String username, String password) {
        return username == null || password == null || username.equals("") || password.equals("");
    }

    public interface LeaguePassAuthListener {
        void onLoginSuccess(LeaguePassAuthentication authToken, LeaguePassAuthorization authorizationToken, LeaguePassGeoLocation geoLocationToken);
        void onError(String errorMessage, LeaguePassConstants.ErrorState errorState);
        void onLoginFail(String errorMessage);
    }

}
