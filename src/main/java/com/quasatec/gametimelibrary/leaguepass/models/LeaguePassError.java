package com.quasatec.gametimelibrary.leaguepass.models;

import java.io.Serializable;

/**
 * One error a League Pass service gives back with an unsuccessful answer.
 */
public class LeaguePassError implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
