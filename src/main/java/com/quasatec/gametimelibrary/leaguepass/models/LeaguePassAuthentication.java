package com.quasatec.gametimelibrary.leaguepass.models;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the League Pass user authentication service (JSON keys as the field names): on
 * success the token id "tid" that the authorization, geo location, ping and stream services take.
 */
public class LeaguePassAuthentication implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String tid;
    private List<LeaguePassError> errors;

    public boolean isSuccess() {
        return success;
    }

    public String getTid() {
        return tid;
    }

    public List<LeaguePassError> getErrors() {
        return errors;
    }
}
