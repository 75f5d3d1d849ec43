package com.quasatec.gametimelibrary.leaguepass;

/**
 * The answer of the League Pass stream service: the stream's url, or an error type (5 blacked
 * out, 6 missing geo location, 7 missing or expired tid or authz, 8 missing or invalid game id).
 */
public class LeaguePassStream {

    private String url;
    private String errorType;

    public String getUrl() {
        return url;
    }

    public String getErrorType() {
        return errorType;
    }
}
