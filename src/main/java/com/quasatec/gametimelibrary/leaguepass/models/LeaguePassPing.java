package com.quasatec.gametimelibrary.leaguepass.models;

/**
 * The answer of the League Pass ping service: whether the session may stream, and for a signed-in
 * user the concurrency id "cid" the stream service takes.
 */
public class LeaguePassPing {

    private boolean success;
    private String cid;

    public boolean isSuccessful() {
        return success;
    }

    public String getCid() {
        return cid;
    }
}
