package com.quasatec.gametimelibrary.leaguepass;

/**
 * The outcome of AuthenticationSelector: the credential that lets the user watch, or why none
 * does.
 */
public interface AuthenticationSelectionListener {
    void onAuthenticationSelected(String tid, String authz, String geoLocationSg, LeaguePassConstants.AuthenticationType authType);

    void onError(String errorMessage, LeaguePassConstants.ErrorState errorState);
}
