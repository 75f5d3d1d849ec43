package com.quasatec.gametimelibrary.leaguepass.models;

import java.io.Serializable;

/**
 * The answer of the League Pass geo location service: "sg", the user's markets (see
 * StringUtilities.parseBlackedOutTeamsFromLocation), which the stream service takes back, and a
 * status. No sg means the server could not place the user.
 */
public class LeaguePassGeoLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sg;
    private String status;

    public String getSg() {
        return sg;
    }

    public String getStatus() {
        return status;
    }
}
