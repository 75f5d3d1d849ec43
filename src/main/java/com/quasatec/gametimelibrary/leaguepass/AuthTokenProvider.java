package com.quasatec.gametimelibrary.leaguepass;

/**
 * A League Pass credential's tokens, as the ping and stream services take them.
 */
public interface AuthTokenProvider {
    String getTid();

    String getAuthz();

    String getGeoLocationSg();
}
