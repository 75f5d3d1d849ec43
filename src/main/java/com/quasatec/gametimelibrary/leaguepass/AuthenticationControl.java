package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.StringUtilities;

/**
 * The tokens of a League Pass sign-in, kept in the League Pass preferences.
 */
public abstract class AuthenticationControl {

    /**
     * True while the saved sign-in has a tid, an authorization that the server granted and that
     * has not expired, and a geo location.
     */
    public boolean isAuthenticated() {
        LeaguePassAuthentication authentication = LeaguePassSharedPreferencesManager.getLeaguePassAuthentication();
        LeaguePassAuthorization authorization = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization();
        LeaguePassGeoLocation geoLocation = LeaguePassSharedPreferencesManager.getLeaguePassGeoLocation();
        return authentication != null && StringUtilities.nonEmptyString(authentication.getTid())
                && authorization != null && authorization.isSuccess() && authorization.isAuthorized()
                && !authorization.isExpired()
                && geoLocation != null && StringUtilities.nonEmptyString(geoLocation.getSg());
    }

    /**
     * Saves the tokens of a sign-in; nulls clear them.
     */
    protected void saveCredentials(LeaguePassAuthentication authentication, LeaguePassAuthorization authorization,
                                   LeaguePassGeoLocation geoLocation) {
        LeaguePassSharedPreferencesManager.saveLoginAuth(authentication, authorization, geoLocation);
    }
}
